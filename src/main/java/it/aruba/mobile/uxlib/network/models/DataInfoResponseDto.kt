/*
 * Holds the account and password-status fields of a user info response. Moshi reads and writes
 * them as JSON under the key named in each @Json annotation.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

/**
 * The four Booleans, username and usertype must arrive with non-null values or parsing fails.
 * Every other field may be absent, and is then null.
 */
@JsonClass(generateAdapter = true)
data class DataInfoResponseDto(
    @Json(name = "alertChangePassword")
    val alertChangePassword: Boolean,
    @Json(name = "alertDateChangePassword")
    val alertDateChangePassword: String?,
    @Json(name = "changeDatePassword")
    val changeDatePassword: String?,
    @Json(name = "changePassword")
    val changePassword: Boolean,
    @Json(name = "expireDatePassword")
    val expireDatePassword: String?,
    @Json(name = "expiredPassword")
    val expiredPassword: Boolean,
    @Json(name = "serviceRoles")
    val serviceRoles: List<String>?,
    @Json(name = "showAlertChangePassword")
    val showAlertChangePassword: Boolean,
    @Json(name = "status")
    val status: Int?,
    @Json(name = "username")
    val username: String,
    @Json(name = "usertype")
    val usertype: String,
    @Json(name = "adminTypeId")
    val adminTypeId: String?,
    @Json(name = "multiutenteGrantType")
    val multiutenteGrantType: Int?,
    @Json(name = "multiutenteGrantTypeLabel")
    val multiutenteGrantTypeLabel: String?
)
