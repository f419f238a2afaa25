package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Generic response carrying [PrivacyDto] data.
 */
@JsonClass(generateAdapter = true)
public data class GenericResponseDtoPrivacyDto(
  @Json(name = "meta")
  public val meta: MetaDto? = null,
  @Json(name = "data")
  public val `data`: PrivacyDto? = null,
  @Json(name = "errors")
  public val errors: List<BusinessErrorDto>? = null
)
