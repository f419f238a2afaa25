/*
 * Wraps a login response's data payload, business errors and meta block for Moshi to read from
 * JSON.
 */
package it.aruba.mobile.uxlib.network.models

import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

/**
 * An absent errors key leaves its default of null.
 */
@JsonClass(generateAdapter = true)
class FallbackLoginDto(
    @Json(name = "data")
    val data: FallbackLoginResponseDto?,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
    @Json(name = "meta")
    val meta: MetaDto?
)
