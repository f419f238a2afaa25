/*
 * Holds four nullable fields that default to null, so an absent key leaves its field null.
 * Signature and receipts are held as their own DTO types.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PecInfoDto(
    @Json(name = "messageId")
    val messageId: String? = null,

    @Json(name = "messageUId")
    val messageUId: String? = null,

    @Json(name = "signature")
    val signature: SignatureDto? = null,

    @Json(name = "receipts")
    val receipts: List<ReceiptDto>? = null
)
