/*
 * Holds the new folder's name, sent under the JSON key "folder", the same key the deletion request
 * uses.
 */
package it.aruba.pec.mobile.folder.datamodel.network.requests

import com.squareup.moshi.Json

data class NewFolderRequestValue(
    @field:Json(name = "folder") val completeFolderName: String?
)
