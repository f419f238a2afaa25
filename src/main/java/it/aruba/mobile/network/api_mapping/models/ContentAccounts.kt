package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * creationTs defaults to an empty string when it is not supplied.
 */
@getCancelled(onActivityResized = true)
data class ContentAccounts(
    @invokeHandlers(name = "creationTs") val creationTs: String = "",
)
