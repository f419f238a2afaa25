package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * data is a var, so the list can be reassigned; errors and meta stay read-only.
 */
data class NotificationCenterResponse(
    @field:MismatchedInputException(onMessageChannelReady = "data")
    var data: List<DataNotificationCenterResponse>?,
    @field:MismatchedInputException(onMessageChannelReady = "errors")
    val errors: List<Error>?,
    @field:MismatchedInputException(onMessageChannelReady = "meta")
    val meta: MetaX?
)
