/*
 * Response envelope whose optional meta, folder tree data and error list each default to null when
 * absent.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ```
 * { "meta": null, "data": null, "errors": null, }
 * ```
 */
@JsonClass(
  generateAdapter = true)
public data class GenericResponseDtoFolderTreeDto(
  @Json(name = "meta")
  public val meta: MetaDto? = null,
  @Json(name = "data")
  public val `data`: FolderTreeDto? = null,
  @Json(name = "errors")
  public val errors: List<BusinessErrorDto>? = null,
)
