/*
 * Pairs a required key string with a required value string for JSON mapping.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JwtAccessInfo(
    val key: String,
    val value: String
)
