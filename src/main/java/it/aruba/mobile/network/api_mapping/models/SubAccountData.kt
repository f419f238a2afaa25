/*
 * Holds one page of sub-account entries together with the paging details returned alongside it.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubAccountData(
    @Json(name = "content")
    val content: List<SubAccountContent>,
    @Json(name = "pageable")
    val pageable: Pageable
)
