package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * maxsupervisors is text, while the other counts are Int. All fields are required.
 */
@getCancelled(onActivityResized = true)
data class SupervisorStatistics(
  @invokeHandlers(name = "activesupervisors")
  val activesupervisors: Int,
  @invokeHandlers(name = "expiringDelegationMonths")
  val expiringDelegationMonths: Int,
  @invokeHandlers(name = "maxsupervisors")
  val maxsupervisors: String,
  @invokeHandlers(name = "supervisableMailboxStatus")
  val supervisableMailboxStatus: Int,
  @invokeHandlers(name = "supervisorsdata")
  val supervisorsdata: SupervisorsData
)
