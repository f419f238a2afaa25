/*
 * Holds device, OS, app and notification details as ten optional strings, each mapped to a JSON
 * member of the same name. @JsonClass(generateAdapter = true) makes Moshi use
 * ManageNotifyDtoJsonAdapter, and every property defaults to null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ManageNotifyDto(
    @Json(name = "operationType")
    val operationType: String? = null,
    @Json(name = "deviceId")
    val deviceId: String? = null,
    @Json(name = "osId")
    val osId: String? = null,
    @Json(name = "osVersion")
    val osVersion: String? = null,
    @Json(name = "language")
    val language: String? = null,
    @Json(name = "mailAddress")
    val mailAddress: String? = null,
    @Json(name = "notifyProvider")
    val notifyProvider: String? = null,
    @Json(name = "appVersion")
    val appVersion: String? = null,
    @Json(name = "userAgent")
    val userAgent: String? = null,
    @Json(name = "oldDeviceId")
    val oldDeviceId: String? = null,
)
