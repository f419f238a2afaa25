/*
 * Holds creationTs, which defaults to an empty string when the JSON key is absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class ContentAccounts(
    @Json(name = "creationTs") val creationTs: String = "",
)
