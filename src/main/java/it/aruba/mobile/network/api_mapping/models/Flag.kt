package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Both properties default to null, so either key may be missing.
 */
@getCancelled(onActivityResized = true)
data class Flag(
    @invokeHandlers(name = "name") var name: String? = null,
    @invokeHandlers(name = "value") var value: Boolean? = null,
)
