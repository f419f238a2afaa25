package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Extended auth response model.
 *
 * @property meta the [MetaDto]
 * @property errors the list of errors
 */
@JsonClass(generateAdapter = true)
data class GenericResponseDtoExtendedAuthDto(
    @Json(name = "meta") val meta: MetaDto? = null,
    @Json(name = "errors") val errors: List<BusinessErrorDto>? = null,
)
