/*
 * Response envelope with data, errors and meta. Only errors has a default (null), so the adapter
 * must track whether "errors" appeared.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto

@JsonClass(generateAdapter = true)
class AlertSettingGetResponseDto(
    @Json(name = "data")
    val data: AlertSettingResponseDto?,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
    @Json(name = "meta")
    val meta: MetaDto?,
)
