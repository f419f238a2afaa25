package it.aruba.mobile.network.api_mapping.models

import o.getCancelled
import o.invokeHandlers

/**
 * All three properties default to null, so a response missing any of these keys still builds an
 * instance.
 */
@getCancelled(onActivityResized = true)
data class GenericResponseDtoVerifyOtpDto(
	@invokeHandlers(name = "meta")
	val meta: MetaDto? = null,
	@invokeHandlers(name = "data")
	val data: VerifyOtpDto? = null,
	@invokeHandlers(name = "errors")
	val errors: List<BusinessErrorDto>? = null,
)
