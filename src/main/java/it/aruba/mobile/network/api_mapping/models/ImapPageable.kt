/*
 * Paging parameters made of a page size and a last-element timestamp, both optional and null by
 * default.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ImapPageable(
    @Json(name = "pageSize")
    public val pageSize: Int? = null,
    @Json(name = "lastElementTs")
    public val lastElementTs: Long? = null,
)
