/*
 * Holds the two folder lists that Gson reads from the "folders" and "virtual" keys.
 */
package it.aruba.pec.mobile.folder.datamodel.network.response

import com.google.gson.annotations.SerializedName

data class FolderResponseValue(
    @SerializedName("folders")
    val folders: List<Folder>?,
    @SerializedName("virtual")
    val virtualFolder: List<VirtualFolder>?
)
