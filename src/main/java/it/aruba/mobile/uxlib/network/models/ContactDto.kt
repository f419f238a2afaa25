/*
 * Response envelope pairing a nullable contact payload with optional business errors and metadata;
 * only errors declares a default, which is null.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto

@JsonClass(generateAdapter = true)
class ContactDto(
    @Json(name = "data") val data: ContactResponseDto?,
    @Json(name = "errors") val errors: List<BusinessErrorDto>? = null,
    @Json(name = "meta") val meta: MetaDto?
)
