/*
 * Response envelope carrying optional meta, holders data and business errors, each null when the
 * JSON omits it.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ```
 * {
 *   "meta": null,
 *   "data": null,
 *   "errors": null,
 * }
 * ```
 */
@JsonClass(
  generateAdapter = true)
public data class GenericResponseDtoHoldersDataInfo(
  @Json(name = "meta")
  public val meta: MetaDto? = null,
  @Json(name = "data")
  public val `data`: DataHolders? = null,
  @Json(name = "errors")
  public val errors: List<BusinessErrorDto>? = null,
)
