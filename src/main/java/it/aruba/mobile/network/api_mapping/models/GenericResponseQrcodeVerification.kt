package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * data is typed Any?, so its shape is not fixed and callers must check its runtime type before
 * use.
 */
@getCancelled(onActivityResized = true)
data class GenericResponseQrcodeVerification(
	@invokeHandlers(name = "meta")
	val meta: MetaDto? = null,
	@invokeHandlers(name = "data")
	val data: Any? = null,
	@invokeHandlers(name = "errors")
	val errors: List<BusinessErrorDto>? = null,
)
