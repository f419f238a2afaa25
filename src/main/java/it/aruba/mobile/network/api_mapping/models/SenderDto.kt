/*
 * Holds a sender's email and name, both nullable and defaulting to empty strings.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenderDto(
    @Json(name = "email")
    var email: String? = "",
    @Json(name = "name")
    var name: String? = ""
)
