package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * Same two fields as MetaX, but mutable vars instead of vals.
 */
data class Meta(
    @field:MismatchedInputException(onMessageChannelReady = "apiversion")
    var apiversion: String?,
    @field:MismatchedInputException(onMessageChannelReady = "timestamp")
    var timestamp: Long?
)
