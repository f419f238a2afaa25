package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * detailedMessage is typed Any?, so callers must check its runtime type.
 */
data class Error(
    @field:MismatchedInputException(onMessageChannelReady = "code")
    var code: String?,
    @field:MismatchedInputException(onMessageChannelReady = "detailedMessage")
    var detailedMessage: Any?,
    @field:MismatchedInputException(onMessageChannelReady = "message")
    var message: String?
)
