/*
 * Holds one page of messages as read from JSON: counters, the message list, paging data and flags.
 * Every property has a default, so an instance can be built when names are missing. Only
 * messageNumber and toBeRead can change after creation.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessagePageImplMessageDto(
    @Json(name = "messageNumber")
    var messageNumber: Long = 0,

    @Json(name = "toBeRead")
    var toBeRead: Long = 0,

    @Json(name = "content")
    val content: List<MessageDto>? = null,

    @Json(name = "imapPageable")
    val imapPageable: ImapPageable? = null,

    @Json(name = "lastElementTs")
    val lastElementTs: Long = 0,

    @Json(name = "first")
    val first: Boolean = false,

    @Json(name = "last")
    val last: Boolean? = false,

    @Json(name = "totalPages")
    val totalPages: Int = 0,

    @Json(name = "totalElements")
    val totalElements: Long = 0,

    @Json(name = "size")
    val size: Int = 0,

    @Json(name = "numberOfElements")
    val numberOfElements: Int = 0,

    @Json(name = "empty")
    val empty: Boolean = false
)
