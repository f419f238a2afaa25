/*
 * Holds a single service string, which defaults to empty when absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceStatusDto(
    @Json(name = "service")
    var service: String = ""
)
