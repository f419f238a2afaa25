/*
 * Holds a success flag and a nullable remainingAttempts count.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyOtpDto(
    val success: Boolean,
    val remainingAttempts: Int?,
)
