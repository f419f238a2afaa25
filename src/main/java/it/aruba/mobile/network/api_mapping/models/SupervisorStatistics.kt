/*
 * Holds four scalar supervisor figures plus the nested SupervisorsData; generateAdapter lets Moshi
 * find SupervisorStatisticsJsonAdapter, and each @Json name equals its property name.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class SupervisorStatistics(
  @Json(name = "activesupervisors")
  val activesupervisors: Int,
  @Json(name = "expiringDelegationMonths")
  val expiringDelegationMonths: Int,
  @Json(name = "maxsupervisors")
  val maxsupervisors: String,
  @Json(name = "supervisableMailboxStatus")
  val supervisableMailboxStatus: Int,
  @Json(name = "supervisorsdata")
  val supervisorsdata: SupervisorsData
)
