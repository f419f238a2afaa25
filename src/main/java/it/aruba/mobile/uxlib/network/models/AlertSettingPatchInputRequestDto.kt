/*
 * Moshi request body with the nullable strings username and showAlertChangePassword, each written
 * under its own name.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertSettingPatchInputRequestDto(
    @Json(name = "username")
    var username: String?,
    @Json(name = "showAlertChangePassword")
    var showAlertChangePassword: String?,
)
