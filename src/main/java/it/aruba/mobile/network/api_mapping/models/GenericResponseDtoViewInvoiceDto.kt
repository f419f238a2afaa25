/*
 * Response envelope for Moshi with nullable meta, a ViewInvoiceDto payload and business errors,
 * each null when absent from the JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class GenericResponseDtoViewInvoiceDto(
	@Json(name = "meta")
	val meta: MetaDto? = null,
	@Json(name = "data")
	val data: ViewInvoiceDto? = null,
	@Json(name = "errors")
	val errors: List<BusinessErrorDto>? = null,
)
