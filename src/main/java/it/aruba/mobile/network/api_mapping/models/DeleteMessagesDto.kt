/*
 * Wraps an optional list of OperationMessagesDto under "messages", defaulting to an empty list.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteMessagesDto(
    @Json(name = "messages")
    val messages: List<OperationMessagesDto>? = ArrayList()
)
