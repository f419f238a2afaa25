/*
 * Carries a timestamp and an API version as strings, each null when absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetaDto(
    @Json(name = "timestamp")
    val timestamp: String? = null,

    @Json(name = "apiversion")
    val apiversion: String? = null
)
