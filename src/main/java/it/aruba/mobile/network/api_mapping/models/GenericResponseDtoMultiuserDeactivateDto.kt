/*
 * Holds meta, an untyped string-keyed data map and business errors; each defaults to null when its
 * JSON member is absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoMultiuserDeactivateDto(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val `data`: Map<String, Any>? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
)
