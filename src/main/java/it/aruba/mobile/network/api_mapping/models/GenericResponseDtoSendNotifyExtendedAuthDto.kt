/*
 * Response envelope with nullable meta, ResultParam data and business errors, each null when its
 * JSON key is absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoSendNotifyExtendedAuthDto(

    @Json(name = "meta")
    val meta: MetaDto? = null,

    @Json(name = "data")
    val data: ResultParam? = null,

    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
