/*
 * Response envelope like the account one, but with a DataAccounts payload; each part is optional
 * and null when absent from the JSON.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponseDtoAccountsDataInfo(
    @Json(name = "meta")
    val meta: MetaDto? = null,
    @Json(name = "data")
    val data: DataAccounts? = null,
    @Json(name = "errors")
    val errors: List<BusinessErrorDto>? = null,
)
