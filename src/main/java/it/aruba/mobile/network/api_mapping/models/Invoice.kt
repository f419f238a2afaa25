/*
 * Holds two optional strings, html and htmlAruba, each null when absent from JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Invoice(
    @Json(name = "html") val html: String? = null,
    @Json(name = "htmlAruba") val htmlAruba: String? = null,
)
