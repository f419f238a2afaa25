/*
 * Holds a token response whose JSON keys are mapped through @Json names; every property has a
 * default, so absent keys give empty strings or zero.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generation pairs this class with FallbackLoginResponseDtoJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class FallbackLoginResponseDto(
    @Json(name = "access_token") val accessToken: String = "",
    @Json(name = "expires_in") val expiresIn: Long = 0,
    @Json(name = "refresh_expires_in") val refreshExpiresIn: Long = 0,
    @Json(name = "refresh_token") val refreshToken: String = "",
    @Json(name = "token_type") val tokenType: String = "",
    @Json(name = "not-before-policy") val notBeforePolicy: Long = 0,
    @Json(name = "session_state") val sessionState: String = "",
    @Json(name = "scope") val scope: String = ""
)
