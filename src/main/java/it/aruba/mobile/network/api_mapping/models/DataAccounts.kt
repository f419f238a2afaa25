/*
 * Wraps an optional content list of ContentAccounts, null when absent from JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class DataAccounts(
    @Json(name = "content")
    val content: List<ContentAccounts>? = null
)
