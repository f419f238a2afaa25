package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Defaults of null on every field let meta, data and errors be absent independently.
 */
@getCancelled(onActivityResized = true)
data class GenericResponseDtoMessagePageImplMessageDto(
    @invokeHandlers(name = "meta")
    val meta: MetaDto? = null,
    @invokeHandlers(name = "data")
    val data: MessagePageImplMessageDto? = null,
    @invokeHandlers(name = "errors")
    val errors: List<BusinessErrorDto>? = null
)
