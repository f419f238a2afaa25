/*
 * Maps three JSON keys; the flag and id are nullable, and redirectToIDS cannot be null and takes
 * its declared default when omitted.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierDto(
    @Json(name = "dossierCreationResult")
    val dossierCreationResult: Boolean?,
    @Json(name = "dossierIdsId")
    val dossierIdsId: Long?,
    @Json(name = "redirectToIDS")
    val redirectToIDS: String = ""
)
