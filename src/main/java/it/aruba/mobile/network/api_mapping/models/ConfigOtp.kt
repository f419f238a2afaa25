package it.aruba.mobile.network.api_mapping.models

import o.getCancelled

/**
 * operationType and otpSize have no default, so both must be supplied.
 */
@getCancelled(onActivityResized = true)
data class ConfigOtp(
    val operationType: String,
    val otpSize: Int,
    val minimumCreationInterval: Int?,
    val otpRegExp: String?,
)
