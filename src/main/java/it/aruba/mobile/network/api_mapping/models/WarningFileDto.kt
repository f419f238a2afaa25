/*
 * Carries the optional name of a file, read from "filename" and defaulting to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
public data class WarningFileDto (
    @Json(name = "filename")
    val filename: String? = null,
)
