/*
 * Holds pendingTrxData and insertTs, both non-null, and asks Moshi to build an adapter for it.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendingData(
  val pendingTrxData: String,
  val insertTs: Long
)
