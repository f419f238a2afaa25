/*
 * Models a JSON response envelope with optional metadata, a MessageDetailDto payload and business
 * errors, each null when missing.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class GenericResponseDtoMessageDetailDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: MessageDetailDto? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
