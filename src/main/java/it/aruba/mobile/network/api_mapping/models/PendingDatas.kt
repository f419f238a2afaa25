/*
 * Wraps a list of PendingData records for JSON mapping through Moshi.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendingDatas(
    val pendingTrxReqList: List<PendingData>
)
