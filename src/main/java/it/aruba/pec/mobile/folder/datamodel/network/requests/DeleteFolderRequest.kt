/*
 * Serializes a folder deletion as a JSON envelope of "type" plus nested "values".
 */
package it.aruba.pec.mobile.folder.datamodel.network.requests

import com.squareup.moshi.Json

data class DeleteFolderRequest(
    @field:Json(name = "type") val type: String?,
    @field:Json(name = "values") val values: DeleteFolderRequestValue?
)
