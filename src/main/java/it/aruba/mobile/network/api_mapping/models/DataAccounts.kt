package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * content stays null when the key is absent, which is distinct from an empty list.
 */
@getCancelled(onActivityResized = true)
data class DataAccounts(
    @invokeHandlers(name = "content")
    val content: List<ContentAccounts>? = null
)
