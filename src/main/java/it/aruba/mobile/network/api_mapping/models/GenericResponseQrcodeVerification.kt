/*
 * Response envelope whose data is typed Any?, so Moshi decodes it as whatever plain maps, lists,
 * strings, numbers or booleans arrive.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class GenericResponseQrcodeVerification(
	@Json(name = "meta")
	val meta: MetaDto? = null,
	@Json(name = "data")
	val data: Any? = null,
	@Json(name = "errors")
	val errors: List<BusinessErrorDto>? = null,
)
