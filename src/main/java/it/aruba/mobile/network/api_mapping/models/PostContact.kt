/*
 * Holds an optional mobile status for JSON mapping through Moshi.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostContact(
    val mobileStatus: String?
)
