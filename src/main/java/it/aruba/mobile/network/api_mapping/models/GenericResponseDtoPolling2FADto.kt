/*
 * Holds a response envelope with optional metadata, a ResultParamPollings payload and business
 * errors, each defaulting to null when absent from JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoPolling2FADto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: ResultParamPollings? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
)
