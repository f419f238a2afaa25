/*
 * Response envelope with optional meta and errors, plus an ActivationCodeData payload mapped from
 * the JSON key data, all defaulting to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoActivationCodeDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val activationCodeData: ActivationCodeData? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
