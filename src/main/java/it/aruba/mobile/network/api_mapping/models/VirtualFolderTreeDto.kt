package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * The null default lets a payload without the "invoice" key still be built.
 */
@getCancelled(onActivityResized = true)
public data class VirtualFolderTreeDto (
    @invokeHandlers(name = "invoice")
    val invoice: FolderDto? = null,
)
