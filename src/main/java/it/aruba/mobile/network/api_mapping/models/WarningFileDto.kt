package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * The null default lets a payload without "filename" still be built.
 */
@getCancelled(onActivityResized = true)
public data class WarningFileDto (
    @invokeHandlers(name = "filename")
    val filename: String? = null,
)
