/*
 * Holds a notification-center reply: a nullable list of data entries and an optional error list
 * that defaults to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationCenterResponse(
    @Json(name = "data")
    var data: List<DataNotificationCenterResponse>?,
    @Json(name="errors")
    val errors: List<BusinessErrorDto>? = null,
)
