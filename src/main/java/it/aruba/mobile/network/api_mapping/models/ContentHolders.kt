/*
 * Holds an email and a telefono string, each empty when absent from JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class ContentHolders (
    @Json(name = "email")
    val email: String="",
    @Json(name = "telefono")
    val telefono: String=""
)
