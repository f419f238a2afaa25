/*
 * Carries login credentials and client details, each written under the JSON key its @Json
 * annotation names.
 */
package it.aruba.pec.mobile.folder.datamodel.network.requests

import com.squareup.moshi.Json

data class LoginRequestValues(
    @field:Json(name = "appversion") val appversion: String?,
    @field:Json(name = "ostype") val ostype: String?,
    @field:Json(name = "password") val password: String?,
    @field:Json(name = "username") val username: String?
)
