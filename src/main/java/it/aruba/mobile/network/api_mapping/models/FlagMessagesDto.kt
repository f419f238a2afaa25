/*
 * Pairs a list of OperationMessagesDto with one Flag; messages defaults to an empty list and flag
 * to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class FlagMessagesDto(
    @Json(name = "messages") var messages: List<OperationMessagesDto>? = ArrayList(),
    @Json(name = "flag") var flag: Flag? = null,
)
