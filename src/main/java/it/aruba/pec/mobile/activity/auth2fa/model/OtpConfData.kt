/*
 * Holds four required, non-null values: confidentialData, type, digit and stepSize.
 */
package it.aruba.pec.mobile.activity.auth2fa.model

data class OtpConfData (
    val confidentialData: String,
    val type: String,
    val digit: Int,
    val stepSize: Int
)
