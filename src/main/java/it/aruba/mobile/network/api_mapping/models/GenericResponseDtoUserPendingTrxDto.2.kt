package it.aruba.mobile.network.api_mapping.models

import o.Json
import o.JsonClass

/**
 * Every property defaults to null, so an empty object parses.
 */
@JsonClass(generateAdapter = true)
data class GenericResponseDtoUserPendingTrxDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val pendingData: PendingDatas? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
