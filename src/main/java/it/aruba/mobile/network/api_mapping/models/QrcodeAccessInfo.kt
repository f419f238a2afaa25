/*
 * Groups JWT access entries with their transaction type and username.
 */
package it.aruba.mobile.network.api_mapping.models

data class QrcodeAccessInfo(
  val data: List<JwtAccessInfo>,
  val transactionType: String,
  val username: String
)
