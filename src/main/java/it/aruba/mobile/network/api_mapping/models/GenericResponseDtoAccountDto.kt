/*
 * Holds a response envelope of optional metadata, one AccountDto payload and a list of business
 * errors, all defaulting to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoAccountDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: AccountDto? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
