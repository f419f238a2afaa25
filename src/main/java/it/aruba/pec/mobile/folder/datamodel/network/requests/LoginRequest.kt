package it.aruba.pec.mobile.folder.datamodel.network.requests

import com.squareup.moshi.Json

/**
 * Uses the same type/values envelope as the folder requests, with keys taken from Moshi's @Json.
 */
data class LoginRequest(
    @field:Json(name = "type") val type: String?,
    @field:Json(name = "values") val values: LoginRequestValues?
)
