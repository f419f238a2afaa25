package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of a paged answer (sub-accounts, supervisors). Every key is required, as
 * PageableJsonAdapter reads it.
 */
@JsonClass(generateAdapter = true)
data class Pageable(
    @Json(name = "offset") val offset: Int,
    @Json(name = "paged") val paged: Boolean,
    @Json(name = "unpaged") val unpaged: Boolean,
    @Json(name = "empty") val empty: Boolean,
    @Json(name = "first") val first: Boolean,
    @Json(name = "last") val last: Boolean,
    @Json(name = "number") val number: Int,
    @Json(name = "numberOfElements") val numberOfElements: Int,
    @Json(name = "size") val size: Int,
    @Json(name = "sort") val sort: Sort,
    @Json(name = "totalElements") val totalElements: Int,
    @Json(name = "totalPages") val totalPages: Int,
)
