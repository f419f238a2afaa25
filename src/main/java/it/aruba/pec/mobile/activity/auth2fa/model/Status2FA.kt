/*
 * Holds whether status2fa is on, together with its type2fa and deviceName strings.
 */
package it.aruba.pec.mobile.activity.auth2fa.model

data class Status2FA(
    val status2fa: Boolean,
    val type2fa: String,
    val deviceName: String,
)
