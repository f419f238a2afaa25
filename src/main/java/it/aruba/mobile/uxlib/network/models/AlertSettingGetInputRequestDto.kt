/*
 * Moshi request body carrying only the nullable username, which its generated adapter writes under
 * the key "username".
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertSettingGetInputRequestDto(
    @Json(name = "username")
    var username: String?,
)
