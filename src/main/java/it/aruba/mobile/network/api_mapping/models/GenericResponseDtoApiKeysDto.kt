/*
 * Holds a response's meta, ApiKeys data and business errors; each property is nullable and
 * defaults to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoApiKeysDto (
  @Json(name = "meta")
  val meta: MetaDto? = null,

  @Json(name = "data")
  val `data`: ApiKeys? = null,

  @Json(name = "errors")
  val errors: List<BusinessErrorDto>? = null
)
