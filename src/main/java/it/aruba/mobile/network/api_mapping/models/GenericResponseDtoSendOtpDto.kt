/*
 * Response envelope pairing nullable meta and business errors with a SendOtpDto payload, each null
 * when its JSON key is absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoSendOtpDto(

    @Json(name = "meta")
    val meta: MetaDto? = null,

    @Json(name = "data")
    val data: SendOtpDto? = null,

    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
