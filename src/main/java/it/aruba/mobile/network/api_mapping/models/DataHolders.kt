package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * content defaults to null, so a response without the key gives null rather than an empty list.
 */
@getCancelled(onActivityResized = true)
data class DataHolders(
    @invokeHandlers(name = "content")
    val content: List<ContentHolders>? = null
)
