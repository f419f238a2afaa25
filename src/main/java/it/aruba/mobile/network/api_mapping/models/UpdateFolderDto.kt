/*
 * Carries an optional destinationPath that defaults to null, under the same JSON key.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateFolderDto(
        @Json(name = "destinationPath")
        val destinationPath: String? = null,
)
