/*
 * Holds the list of KeyValue pairs under a resultParam JSON field.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultParam(
    val resultParam: List<KeyValue>
)
