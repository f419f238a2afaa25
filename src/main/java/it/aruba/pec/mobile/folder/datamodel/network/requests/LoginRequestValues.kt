package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * Renaming these properties leaves the JSON keys fixed, because each key comes from its
 * annotation.
 */
data class LoginRequestValues(
    @field:JsonName(name = "appversion") val appversion: String?,
    @field:JsonName(name = "ostype") val ostype: String?,
    @field:JsonName(name = "password") val password: String?,
    @field:JsonName(name = "username") val username: String?
)
