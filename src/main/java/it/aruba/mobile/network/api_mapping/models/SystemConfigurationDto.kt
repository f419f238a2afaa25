/*
 * Maps a JSON object with five required fields (the action, fallbackurl, id and service strings
 * and a status boolean) to a data class, serialized by SystemConfigurationDtoJsonAdapter.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SystemConfigurationDto(
        @Json(name = "action")
        val action: String,
        @Json(name = "fallbackurl")
        val fallbackurl: String,
        @Json(name = "id")
        val id: String,
        @Json(name = "service")
        val service: String,
        @Json(name = "status")
        val status: Boolean,
)
