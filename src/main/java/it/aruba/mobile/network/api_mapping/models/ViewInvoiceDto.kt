/*
 * Holds the optional invoice of a response, defaulting to null when absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
public data class ViewInvoiceDto (
    @Json(name = "invoice")
    val invoice: Invoice? = null,
)
