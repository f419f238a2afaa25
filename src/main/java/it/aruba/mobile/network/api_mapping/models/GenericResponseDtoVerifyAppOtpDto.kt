/*
 * Holds a response that has only an optional meta and an optional list of business errors.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoVerifyAppOtpDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
