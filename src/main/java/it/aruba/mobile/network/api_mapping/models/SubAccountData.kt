package it.aruba.mobile.network.api_mapping.models

import o.Json
import o.JsonClass

/**
 * Both fields are required, so a missing or null content or pageable fails parsing.
 */
@JsonClass(generateAdapter = true)
data class SubAccountData(
    @Json(name = "content")
    val content: List<SubAccountContent>,
    @Json(name = "pageable")
    val pageable: Pageable
)
