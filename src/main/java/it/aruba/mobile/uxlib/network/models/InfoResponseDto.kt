/*
 * Holds an info response with nullable data, errors and meta; errors defaults to null when absent,
 * and Moshi generates this model's JSON adapter.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto

@JsonClass(generateAdapter = true)
internal data class InfoResponseDto(
  @Json(name = "data")
  val data: it.aruba.mobile.uxlib.network.models.DataInfoResponseDto?,
  @Json(name = "errors")
  val errors: List<BusinessErrorDto>? = null,
  @Json(name = "meta")
  val meta: MetaDto?
)
