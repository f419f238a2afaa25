/*
 * Holds OTP settings; only operationType and otpSize must appear in JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigOtp(
    val operationType: String,
    val otpSize: Int,
    val minimumCreationInterval: Int?,
    val otpRegExp: String?,
)
