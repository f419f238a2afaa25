/*
 * Wraps one OtpConfData under a single data field, giving a nested object.
 */
package it.aruba.pec.mobile.activity.auth2fa.model

data class Verification2FA(
    val data: OtpConfData
)
