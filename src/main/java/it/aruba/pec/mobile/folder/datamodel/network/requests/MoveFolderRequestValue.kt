/*
 * Holds the source and destination folders, written to JSON as "folder_from" and "folder_to".
 */
package it.aruba.pec.mobile.folder.datamodel.network.requests

import com.squareup.moshi.Json

data class MoveFolderRequestValue(
    @field:Json(name = "folder_from") val folderFrom: String?, @field:Json(name = "folder_to") val folderTo: String?
)
