/*
 * Carries an error's code, message and detailed message, each optional and null when absent from
 * the JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true) // JsonClass
data class BusinessErrorDto(
  @Json(name = "code") val code: String? = null,
  @Json(name = "message") val message: String? = null,
  @Json(name = "detailedMessage") val detailedMessage: String? = null
)
