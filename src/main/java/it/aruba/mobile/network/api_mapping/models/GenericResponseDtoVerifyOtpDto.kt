/*
 * Moshi-decoded response envelope holding optional meta, a VerifyOtpDto payload and business
 * errors, every field defaulting to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class GenericResponseDtoVerifyOtpDto(
	@Json(name = "meta")
	val meta: MetaDto? = null,
	@Json(name = "data")
	val data: VerifyOtpDto? = null,
	@Json(name = "errors")
	val errors: List<BusinessErrorDto>? = null,
)
