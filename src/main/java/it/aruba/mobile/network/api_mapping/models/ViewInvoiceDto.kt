package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * The null default lets a payload without "invoice" still be built.
 */
@getCancelled(onActivityResized = true)
public data class ViewInvoiceDto (
    @invokeHandlers(name = "invoice")
    val invoice: Invoice? = null,
)
