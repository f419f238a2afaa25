package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * destinationPath defaults to null, so absent and explicit-null JSON give equal objects.
 */
@getCancelled(onActivityResized = true)
data class CreateFolderDto(
    @invokeHandlers(name = "destinationPath")
    val destinationPath: String? = null
)
