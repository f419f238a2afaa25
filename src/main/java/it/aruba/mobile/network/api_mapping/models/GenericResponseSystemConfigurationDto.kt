/*
 * Response envelope whose three parts are each optional and default to null when absent from the
 * JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GenericResponseSystemConfigurationDto(
    @Json(name = "meta")
    public val meta: MetaDto? = null,
    @Json(name = "data")
    public val `data`: SystemConfigurationDto? = null,
    @Json(name = "errors")
    public val errors: List<BusinessErrorDto>? = null,
)
