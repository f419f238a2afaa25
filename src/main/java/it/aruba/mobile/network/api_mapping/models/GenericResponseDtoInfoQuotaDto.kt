/*
 * Models a JSON response envelope with optional metadata, an InfoQuota payload and business
 * errors, each null when missing.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class GenericResponseDtoInfoQuotaDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: InfoQuota? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
