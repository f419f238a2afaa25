package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Both fields default to empty strings, so an absent key yields "" rather than null.
 */
@getCancelled(onActivityResized = true)
data class ContentHolders (
    @invokeHandlers(name = "email")
    val email: String="",
    @invokeHandlers(name = "telefono")
    val telefono: String=""
)
