/*
 * Carries one required activation code, serialized by a generated Moshi adapter.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivationCodeData(
    val activationCode: String
)
