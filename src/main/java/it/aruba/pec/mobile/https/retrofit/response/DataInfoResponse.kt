package it.aruba.pec.mobile.https.retrofit.response

import o.MismatchedInputException

/**
 * The four Boolean flags are non-nullable, unlike every other field, so they always hold a value.
 * Date fields stay as raw strings and are not parsed here.
 */
data class DataInfoResponse(
    @field:MismatchedInputException(onMessageChannelReady = "alertChangePassword")
    val alertChangePassword: Boolean,
    @field:MismatchedInputException(onMessageChannelReady = "alertDateChangePassword")
    val alertDateChangePassword: String?,
    @field:MismatchedInputException(onMessageChannelReady = "changeDatePassword")
    val changeDatePassword: String?,
    @field:MismatchedInputException(onMessageChannelReady = "changePassword")
    val changePassword: Boolean,
    @field:MismatchedInputException(onMessageChannelReady = "expireDatePassword")
    val expireDatePassword: String?,
    @field:MismatchedInputException(onMessageChannelReady = "expiredPassword")
    val expiredPassword: Boolean,
    @field:MismatchedInputException(onMessageChannelReady = "serviceRoles")
    val serviceRoles: List<String>?,
    @field:MismatchedInputException(onMessageChannelReady = "showAlertChangePassword")
    val showAlertChangePassword: Boolean,
    @field:MismatchedInputException(onMessageChannelReady = "status")
    val status: String?,
    @field:MismatchedInputException(onMessageChannelReady = "username")
    val username: String?
)
