/*
 * Wraps a dossier response: optional meta, the dossier read from the JSON key "data", and an
 * optional list of errors.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GenericResponseDossierDto(
  @Json(name = "meta")
  public val meta: MetaDto? = null,
  @Json(name = "data")
  public val dossier: DossierDto? = null,
  @Json(name = "errors")
  public val errors: List<BusinessErrorDto>? = null,
)
