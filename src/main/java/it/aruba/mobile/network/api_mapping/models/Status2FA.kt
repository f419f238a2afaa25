/*
 * Holds the two-factor status sent by the API. Only status2fa and deviceOs are non-nullable, and
 * every other field may be null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Status2FA(
        val status2fa: Boolean,
        val type2fa: String?,
        val deviceName: String?,
        val controllersHave2fa: Boolean?,
        val deviceOs: String,
        val mailboxStatus2fa: Boolean?)
