package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * The date fields are typed Any?, so callers must check their runtime type; both Boolean flags may
 * be null as well as false.
 */
data class ExistsResponse(
    @field:MismatchedInputException(onMessageChannelReady = "alertChangePassword")
    var alertChangePassword: Boolean?,
    @field:MismatchedInputException(onMessageChannelReady = "alertDateChangePassword")
    var alertDateChangePassword: Any?,
    @field:MismatchedInputException(onMessageChannelReady = "changeDatePassword")
    var changeDatePassword: Any?,
    @field:MismatchedInputException(onMessageChannelReady = "changePassword")
    var changePassword: Boolean?,
    @field:MismatchedInputException(onMessageChannelReady = "expireDatePassword")
    var expireDatePassword: Any?,
    @field:MismatchedInputException(onMessageChannelReady = "username")
    var username: String?
)
