package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * Sent under key "folder", the same key the delete request uses.
 */
data class NewFolderRequestValue(
    @field:JsonName(name = "folder") val completeFolderName: String?
)
