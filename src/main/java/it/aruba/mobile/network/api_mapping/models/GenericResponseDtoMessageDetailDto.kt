package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Each field defaults to null, so meta, data or errors may each be missing.
 */
@getCancelled(onActivityResized = true)
data class GenericResponseDtoMessageDetailDto(
    @invokeHandlers(name = "meta")
    val meta: MetaDto? = null,
    @invokeHandlers(name = "data")
    val data: MessageDetailDto? = null,
    @invokeHandlers(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
