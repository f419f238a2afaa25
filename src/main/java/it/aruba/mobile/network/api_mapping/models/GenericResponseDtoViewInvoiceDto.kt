package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * Every property is optional with a null default, so an empty object yields an all-null instance.
 */
@getCancelled(onActivityResized = true)
data class GenericResponseDtoViewInvoiceDto(
	@invokeHandlers(name = "meta")
	val meta: MetaDto? = null,
	@invokeHandlers(name = "data")
	val data: ViewInvoiceDto? = null,
	@invokeHandlers(name = "errors")
	val errors: List<BusinessErrorDto>? = null,
)
