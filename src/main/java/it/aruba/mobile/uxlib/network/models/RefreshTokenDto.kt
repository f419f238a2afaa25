/*
 * Holds one non-null, reassignable refreshToken string serialized under the same JSON name.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RefreshTokenDto(
  @Json(name = "refreshToken")
  var refreshToken: String
)
