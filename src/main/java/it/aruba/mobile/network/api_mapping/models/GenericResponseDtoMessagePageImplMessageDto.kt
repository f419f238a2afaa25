/*
 * Models a JSON response envelope with optional metadata, a MessagePageImplMessageDto payload and
 * business errors, each null when missing.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class GenericResponseDtoMessagePageImplMessageDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: MessagePageImplMessageDto? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
