/*
 * Whether a valid API key exists and when the last one expires.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiKeys(val hasValidApiKey: Boolean, val expireTsLastApiKey: String)
