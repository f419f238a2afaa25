package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * All three fields default to null, so a response may omit any of meta, data or errors.
 */
@getCancelled(onActivityResized = true)
data class GenericResponseDtoInfoQuotaDto(
    @invokeHandlers(name = "meta")
    val meta: MetaDto? = null,
    @invokeHandlers(name = "data")
    val data: InfoQuota? = null,
    @invokeHandlers(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
