/*
 * Holds two Long values, size and quota, read from JSON and defaulting to 0 when missing.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoQuotaContent(
    @Json(name = "size") val size: Long = 0L,
    @Json(name = "quota") val quota: Long = 0L,
)
