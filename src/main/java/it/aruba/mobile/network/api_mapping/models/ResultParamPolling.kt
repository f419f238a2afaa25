/*
 * Pairs a required key string with a required value string.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultParamPolling(
    val key: String,
    val value: String
)
