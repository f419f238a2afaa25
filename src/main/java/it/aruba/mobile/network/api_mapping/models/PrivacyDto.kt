/*
 * Holds a privacy record read from JSON through Moshi; id and idUtente must be present, while any
 * other absent key falls back to an empty string or false.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivacyDto(
    @Json(name="id") val id: Int,
    @Json(name="idUtente") val idUtente:String,
    @Json(name="userType") val userType: String = "",
    @Json(name="accepted") val accepted: Boolean = false,
    @Json(name="privacyVersion") val privacyVersion: String = "",
    @Json(name="createTs") val createTs: String = "",
    @Json(name="lastModifyTs") val lastModifyTs: String = "",
    @Json(name="createBy") val createBy: String = "",
    @Json(name="lastModifyBy") val lastModifyBy: String = ""
)
