/*
 * Holds one response with optional meta, OTP configuration read from the JSON key data, and a list
 * of business errors.
 */
package it.aruba.mobile.network.api_mapping.models

import it.aruba.pec.mobile.activity.auth2fa.model.OtpConfData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoVerification2FADto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val otpConfData: OtpConfData? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
