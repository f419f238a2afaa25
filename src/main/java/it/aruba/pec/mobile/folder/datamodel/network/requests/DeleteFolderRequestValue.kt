/*
 * Holds the folder to delete, written to JSON under the key "folder".
 */
package it.aruba.pec.mobile.folder.datamodel.network.requests

import com.squareup.moshi.Json

data class DeleteFolderRequestValue(
    @field:Json(name = "folder") val folderToDelete: String?
)
