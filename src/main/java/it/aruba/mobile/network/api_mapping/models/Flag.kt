/*
 * Holds a mutable name and Boolean value, both nullable and null when not passed.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class Flag(
    @Json(name = "name") var name: String? = null,
    @Json(name = "value") var value: Boolean? = null,
)
