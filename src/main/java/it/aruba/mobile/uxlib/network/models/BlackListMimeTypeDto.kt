/*
 * Pairs a file extension with a MIME type read from JSON; either absent key takes its default.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlackListMimeTypeDto(
    @Json(name = "extension")
    val extension: String = "",
    @Json(name = "mimetype")
    val mimetype: String = ""
)
