/*
 * Holds the content list of mime-type entries, and an absent key yields an empty list.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlackListMimeTypesDto(
    @Json(name = "content") val content: List<BlackListMimeTypeDto> = arrayListOf(),
)
