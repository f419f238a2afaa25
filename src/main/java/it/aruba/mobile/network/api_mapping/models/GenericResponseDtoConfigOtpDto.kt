package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All fields default to null, so partial responses still parse.
 */
@JsonClass(generateAdapter = true)
data class GenericResponseDtoConfigOtpDto (
  @Json(name = "meta")
  val meta: MetaDto? = null,

  @Json(name = "data")
  val `data`: List<ConfigOtp>? = null,

  @Json(name = "errors")
  val errors: List<BusinessErrorDto>? = null
)
