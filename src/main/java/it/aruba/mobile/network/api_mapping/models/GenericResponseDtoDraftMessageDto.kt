package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Draft message response model.
 *
 * @property data the [DraftMessageDto]
 * @property errors the list of errors
 */
@JsonClass(generateAdapter = true)
data class GenericResponseDtoDraftMessageDto(
    val data: DraftMessageDto? = null,
    @Json(name = "errors") val errors: List<BusinessErrorDto>? = null,
)
