package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Every field defaults to null, so a JSON object missing any of these keys still produces a
 * ReceiptDto.
 */
@getCancelled(onActivityResized = true)
data class ReceiptDto(
    @invokeHandlers(name = "receiptType") val receiptType: Int? = null,
    @invokeHandlers(name = "messageId") val messageId: String? = null,
    @invokeHandlers(name = "read") val read: Boolean? = null,
    @invokeHandlers(name = "anomalyEnvelope") val anomalyEnvelope: Boolean? = null,
    @invokeHandlers(name = "sender") val sender: SenderDto? = null,
    @invokeHandlers(name = "recipients") val recipients: List<RecipientDto>? = null,
    @invokeHandlers(name = "date") val date: Long? = null,
    @invokeHandlers(name = "subject") val subject: String? = null,
    @invokeHandlers(name = "manager") val manager: ProviderDto? = null
)
