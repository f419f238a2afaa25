/*
 * Pairs an optional list of messages with an optional new folder id, and each defaults to null
 * when absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoveMessagesDto(
    @Json(name = "messages")
    val messages: List<OperationMessagesDto>? = null,
    @Json(name = "newfolderid") val newfolderid: String? = null
)
