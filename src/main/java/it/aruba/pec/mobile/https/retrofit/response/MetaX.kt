package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * Read-only twin of Meta, used as the meta type in NotificationCenterResponse.
 */
data class MetaX(
    @field:MismatchedInputException(onMessageChannelReady = "apiversion")
    val apiversion: String?,
    @field:MismatchedInputException(onMessageChannelReady = "timestamp")
    val timestamp: Long?
)
