/*
 * Quota information holding an optional list of content entries, null when absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InfoQuota(
    @Json(name = "content")
    public val content: List<InfoQuotaContent>? = null,
)
