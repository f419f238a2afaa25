/*
 * Carries a username with its old and new password under the keys username, oldpassword and
 * newpassword, all required non-null strings.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangePasswordInputRequestDto(
    @Json(name = "username")
    var username: String,
    @Json(name = "oldpassword")
    var oldpassword: String,
    @Json(name = "newpassword")
    var newpassword: String
)
