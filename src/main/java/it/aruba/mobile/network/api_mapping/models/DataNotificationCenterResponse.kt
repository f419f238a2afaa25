package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One notification-center entry of the newer API. cookieCode, visualizationPriority and
 * certificationType are required, as DataNotificationCenterResponseJsonAdapter reads them; the
 * rest may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class DataNotificationCenterResponse(
    @Json(name = "buttonLink") val buttonLink: String?,
    @Json(name = "buttonText") val buttonText: String?,
    @Json(name = "categoryId") val categoryId: Int?,
    @Json(name = "cookieCode") val cookieCode: String,
    @Json(name = "distributionsChannelId") val distributionsChannelId: String?,
    @Json(name = "endDate") val endDate: String?,
    @Json(name = "languageCode") val languageCode: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "notes") val notes: String?,
    @Json(name = "startDate") val startDate: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "typeId") val typeId: Int?,
    @Json(name = "visualizationPriority") val visualizationPriority: Int,
    @Json(name = "certificationType") val certificationType: String,
)
