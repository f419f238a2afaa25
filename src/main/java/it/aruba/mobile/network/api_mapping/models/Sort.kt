/*
 * Carries three required sort-state flags that Moshi reads from and writes to JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sort(
    @Json(name = "empty")
    val empty: Boolean,
    @Json(name = "sorted")
    val sorted: Boolean,
    @Json(name = "unsorted")
    val unsorted: Boolean
)
