/*
 * Pairs the SupervisorContent list read from "content" with the Pageable value read from
 * "pageable".
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class SupervisorsData(
  @Json(name = "content")
  val content: List<SupervisorContent>,
  @Json(name = "pageable")
  val pageable: Pageable
)
