package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The pendingData property is bound to the JSON key "data".
 * Every property defaults to null, so an empty object parses.
 */
@JsonClass(generateAdapter = true)
public data class GenericResponseDtoUserPendingTrxDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val pendingData: PendingDatas? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
)
