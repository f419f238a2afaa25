/*
 * Describes one message as it is parsed from JSON by Moshi: identifiers, date, subject, body,
 * labels, people, flags, folder, attachments, certification data and lists of files that raised
 * warnings. Nested parts are mapped by their own DTO types, and the `var` fields can be reassigned
 * after parsing.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi uses a generated adapter here rather than reflection. Any key other than `sender` may be
 * absent, and its field then keeps the null default. A missing or null `sender` makes parsing
 * fail.
 */
@JsonClass(generateAdapter = true)
data class MessageDetailDto(

    @Json(name = "messageId") var messageId : String? = null,

    @Json(name = "messageUId") var messageUId : Long? = null,

    @Json(name = "xReferencedMessageId") var xReferencedMessageId : String? = null,

    @Json(name = "messageDate") var messageDate : String? = null,

    @Json(name = "messageSubject") var messageSubject : String? = null,

    @Json(name = "messageBodyContent") val messageBodyContent : BodyContentDto? = null,

    @Json(name = "messageLabel") val messageLabel : List<String>? = null,

    @Json(name = "sender") var sender : SenderDto,

    @Json(name = "recipients") var recipients : List<RecipientDto>? = null,

    @Json(name = "replyTo") val replyTo : ReplyToDto? = null,

    @Json(name = "provider") val provider : ProviderDto? = null,

    @Json(name = "flags") var flags : FlagsDto? = null,

    @Json(name = "folderId") val folderId : String? = null,

    @Json(name = "attachments") val attachments : List<AttachmentDto>? = null,

    @Json(name = "postacertBodyContent") val postacertBodyContent : BodyContentDto? = null,

    @Json(name = "certificationType") val certificationType : String? = null,

    @Json(name = "mimeEncryptedArchive") val mimeEncryptedArchive : Boolean? = null,

    @Json(name = "mimeEncryptedArchiveList") val mimeEncryptedArchiveList : List<WarningFileDto>? = null,

    @Json(name = "oletools") val oletools : Boolean? = null,

    @Json(name = "oletoolsList") val oletoolsList : List<WarningFileDto>? = null

)
