/*
 * Response envelope whose data is an untyped string-keyed map, beside nullable meta and business
 * errors, all null by default.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoSupervisorRevokeDto(

    @Json(name = "meta")
    val meta: MetaDto? = null,

    @Json(name = "data")
    val data: Map<String, Any>? = null,

    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
