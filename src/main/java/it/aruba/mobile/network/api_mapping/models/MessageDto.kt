/*
 * Describes one mail message as read from and written to JSON. Every property is nullable and
 * defaults to null, so any subset of keys can be deserialized, and a companion adapter maps the
 * properties one by one.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageDto(
    @Json(name = "messageId")
    var messageId: String? = null,
    @Json(name = "messageUId")
    val messageUId: Long? = null,
    @Json(name = "messageDate")
    var messageDate: String? = null,
    @Json(name = "messageSubject")
    var messageSubject: String? = null,
    @Json(name = "messageBody")
    val messageBody: String? = null,
    @Json(name = "messageLabel")
    val messageLabel: List<String>? = null,
    @Json(name = "sender")
    var sender: SenderDto? = null,
    @Json(name = "recipients")
    var recipients: List<RecipientDto>? = null,
    @Json(name = "replyTo")
    val replyTo: ReplyToDto? = null,
    @Json(name = "provider")
    val provider: ProviderDto? = null,
    @Json(name = "flags")
    var flags: FlagsDto? = null,
    @Json(name = "folderId")
    val folderId: String? = null,
    @Json(name = "certificationType")
    val certificationType: String? = null
) {
    /**
     * True only when certificationType is exactly "PECPLUS". The comparison is case-sensitive, and
     * a null type gives false.
     */
    fun isPecPlus(): Boolean {
        return this.certificationType == "PECPLUS"
    }
}
