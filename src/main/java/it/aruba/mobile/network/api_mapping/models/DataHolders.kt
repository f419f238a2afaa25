/*
 * Wraps an optional content list of ContentHolders, null when absent from JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class DataHolders(
    @Json(name = "content")
    val content: List<ContentHolders>? = null
)
