/*
 * Holds a required non-null key string and value string, declared for Moshi code generation.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeyValue(val key: String, val value: String)
