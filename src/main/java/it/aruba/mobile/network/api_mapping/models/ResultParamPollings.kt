/*
 * Wraps a required list of ResultParamPolling entries under resultParam.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultParamPollings(
    val resultParam: List<ResultParamPolling>
)
