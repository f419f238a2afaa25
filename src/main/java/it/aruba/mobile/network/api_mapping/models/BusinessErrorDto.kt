package it.aruba.mobile.network.api_mapping.models

import o.AdapterSpec
import o.JsonName

/**
 * Every property defaults to null, so any subset of keys is accepted.
 */
@AdapterSpec(generateAdapter = true) // JsonClass
data class BusinessErrorDto(
  @JsonName(name = "code") val code: String? = null,
  @JsonName(name = "message") val message: String? = null,
  @JsonName(name = "detailedMessage") val detailedMessage: String? = null
)
