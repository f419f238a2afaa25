package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * Uses the same type/values envelope as the folder requests, with keys taken from JsonName.
 */
data class LoginRequest(
    @field:JsonName(name = "type") val type: String?,
    @field:JsonName(name = "values") val values: LoginRequestValues?
)
