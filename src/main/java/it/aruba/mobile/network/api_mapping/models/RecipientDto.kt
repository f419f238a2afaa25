package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A recipient of a message or receipt. Every property has a default, because
 * RecipientDtoJsonAdapter falls back to the defaults constructor when a key is absent.
 */
@JsonClass(generateAdapter = true)
data class RecipientDto(
    @Json(name = "email") val email: String = "",
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: Type = Type.TO,
) {
    /** How the address was given: To, Cc or Bcc. Moshi reads and writes it by constant name. */
    enum class Type { TO, CC, BCC }
}
