package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Both fields are required. content may be an empty list but not null.
 */
@getCancelled(onActivityResized = true)
data class SupervisorsData(
  @invokeHandlers(name = "content")
  val content: List<SupervisorContent>,
  @invokeHandlers(name = "pageable")
  val pageable: Pageable
)
