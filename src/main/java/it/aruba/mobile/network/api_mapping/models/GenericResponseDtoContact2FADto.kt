package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Contact 2FA status response model.
 *
 * @property meta the [MetaDto]
 * @property status2fa the [Status2FA]
 * @property errors the list of errors
 */
@JsonClass(generateAdapter = true)
data class GenericResponseDtoContact2FADto(
    @Json(name = "meta") val meta: MetaDto? = null,
    @Json(name = "data") val status2fa: Status2FA? = null,
    @Json(name = "errors") val errors: List<BusinessErrorDto>? = null
)
