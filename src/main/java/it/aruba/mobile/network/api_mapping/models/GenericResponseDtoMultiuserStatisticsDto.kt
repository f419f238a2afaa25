/*
 * Holds meta, MultiuserStatistics data and business errors, mapped by Moshi from JSON members of
 * the same names; each is null by default.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoMultiuserStatisticsDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val `data`: MultiuserStatistics? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
)
