/*
 * Mutable sub-account record in which every property defaults to zero or an empty string, so it
 * can be built with no arguments and filled in afterwards.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubAccountDto(
    @Json(name = "idProxy")
    var idProxy: Long = 0,
    @Json(name = "proxyAcceptedDate")
    var proxyAcceptedDate: Long = 0,
    @Json(name = "proxyStatus")
    var proxyStatus: Int = 0,
    @Json(name = "grants")
    var grants: Int = 0,
    @Json(name = "name")
    var name: String = "",
    @Json(name = "surname")
    var surname: String = "",
    @Json(name = "protocols")
    var protocols: Int = 0
)
