package it.aruba.mobile.network.api_mapping.models

import o.Json
import o.JsonClass

/**
 * Every field defaults to null, so any key may be absent.
 */
@JsonClass(generateAdapter = true)
data class GenericResponseDtoApiKeysDto (
  @Json(name = "meta")
  val meta: MetaDto? = null,

  @Json(name = "data")
  val `data`: ApiKeys? = null,

  @Json(name = "errors")
  val errors: List<BusinessErrorDto>? = null
)
