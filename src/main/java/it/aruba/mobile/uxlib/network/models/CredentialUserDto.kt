/*
 * Carries required username and password strings and an optional otp, all reassignable and
 * compared by value.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
public data class CredentialUserDto(
    @Json(name = "username")
    public var username: String,
    @Json(name = "password")
    public var password: String,
    @Json(name = "otp")
    public var otp: String?,
)
