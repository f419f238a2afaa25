/*
 * Wraps an optional FolderDto read from the JSON key "invoice", defaulting to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
public data class VirtualFolderTreeDto (
    @Json(name = "invoice")
    val invoice: FolderDto? = null,
)
