package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * The JSON keys folder_from and folder_to are snake_case, unlike the property names.
 */
data class MoveFolderRequestValue(
    @field:JsonName(name = "folder_from") val folderFrom: String?, @field:JsonName(name = "folder_to") val folderTo: String?
)
