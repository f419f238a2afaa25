/*
 * Carries one optional messageUId Long under the same JSON key, null when omitted.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class DraftMessageDto(
    @Json(name = "messageUId") val messageUId: Long? = null,
)
