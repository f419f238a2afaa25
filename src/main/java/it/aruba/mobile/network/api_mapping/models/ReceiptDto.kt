/*
 * Holds one receipt as Moshi maps it to and from JSON, each property bound to the JSON key of the
 * same name; every property is nullable and defaults to null, so any key may be absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class ReceiptDto(
    @Json(name = "receiptType") val receiptType: Int? = null,
    @Json(name = "messageId") val messageId: String? = null,
    @Json(name = "read") val read: Boolean? = null,
    @Json(name = "anomalyEnvelope") val anomalyEnvelope: Boolean? = null,
    @Json(name = "sender") val sender: SenderDto? = null,
    @Json(name = "recipients") val recipients: List<RecipientDto>? = null,
    @Json(name = "date") val date: Long? = null,
    @Json(name = "subject") val subject: String? = null,
    @Json(name = "manager") val manager: ProviderDto? = null
)
