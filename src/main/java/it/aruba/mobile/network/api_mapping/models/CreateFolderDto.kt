/*
 * Request body holding a destinationPath that is null when not set.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class CreateFolderDto(
    @Json(name = "destinationPath")
    val destinationPath: String? = null
)
