package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to an OTP request: how long the code lives and the id of the request that it
 * belongs to. Both keys are required, as SendOtpDtoJsonAdapter reads them.
 */
@JsonClass(generateAdapter = true)
data class SendOtpDto(
    @Json(name = "expireIn") val expireIn: Int,
    @Json(name = "authRequestId") val authRequestId: String,
)
