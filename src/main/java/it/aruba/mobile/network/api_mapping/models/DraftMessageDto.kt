package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * messageUId defaults to null, so an empty object still builds.
 */
@getCancelled(onActivityResized = true)
data class DraftMessageDto(
    @invokeHandlers(name = "messageUId") val messageUId: Long? = null,
)
