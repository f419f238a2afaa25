package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Generic response carrying [PostContact] data.
 */
@JsonClass(generateAdapter = true)
public data class GenericResponseDtoPostContactDto(
  @Json(name = "meta")
  public val meta: MetaDto? = null,
  @Json(name = "data")
  public val `data`: PostContact? = null,
  @Json(name = "errors")
  public val errors: List<BusinessErrorDto>? = null
)
