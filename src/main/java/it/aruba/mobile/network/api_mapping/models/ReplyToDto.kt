/*
 * Holds an optional email and name for a reply, each null when its JSON key is absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class ReplyToDto(
    @Json(name = "email") val email: String? = null,
    @Json(name = "name") val name: String? = null
)
