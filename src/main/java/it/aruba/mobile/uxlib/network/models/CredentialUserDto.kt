package it.aruba.mobile.uxlib.network.models

import o.Generate
import o.JsonName

/**
 * Username and password must be present and non-null in JSON. Otp may be absent or null.
 */
@Generate(generateAdapter = true)
public data class CredentialUserDto(
    @JsonName("username")
    public var username: String,
    @JsonName("password")
    public var password: String,
    @JsonName("otp")
    public var otp: String?,
)
