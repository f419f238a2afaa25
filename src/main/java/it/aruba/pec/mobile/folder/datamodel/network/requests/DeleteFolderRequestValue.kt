package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * The JSON key is "folder", not the Kotlin property name folderToDelete.
 */
data class DeleteFolderRequestValue(
    @field:JsonName(name = "folder") val folderToDelete: String?
)
