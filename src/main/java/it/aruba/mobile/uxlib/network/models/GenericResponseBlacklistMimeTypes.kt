/*
 * Wraps a response whose optional data holds BlackListMimeTypesDto and whose optional errors list
 * defaults to null.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto

@JsonClass(generateAdapter = true)
data class GenericResponseBlacklistMimeTypes(
    @Json(name = "data")
    val data: BlackListMimeTypesDto? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
