/*
 * Holds a response envelope with optional metadata, a PecInfoDto payload and business errors, each
 * of which is null when its key is absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoPecInfoDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: PecInfoDto? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
)
