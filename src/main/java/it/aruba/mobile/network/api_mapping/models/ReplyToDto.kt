package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Both fields default to null, so either key may be absent.
 */
@getCancelled(onActivityResized = true)
data class ReplyToDto(
    @invokeHandlers(name = "email") val email: String? = null,
    @invokeHandlers(name = "name") val name: String? = null
)
