/*
 * Wraps one Status2FA under a single data field, giving a nested object.
 */
package it.aruba.pec.mobile.activity.auth2fa.model

data class Contact2FA(
    val data: Status2FA
)
