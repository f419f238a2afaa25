/*
 * Gson model holding a single optional content string from JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.google.gson.annotations.SerializedName

data class BeginningMessageDto(
  @SerializedName("content")    val content: String? = null
)
