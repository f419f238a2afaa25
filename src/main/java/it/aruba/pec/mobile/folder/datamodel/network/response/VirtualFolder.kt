/*
 * Uses the same JSON keys as Folder, but "children" is untyped, so Gson parses nested entries into
 * generic maps, lists, strings or numbers rather than VirtualFolder objects.
 */
package it.aruba.pec.mobile.folder.datamodel.network.response

import com.google.gson.annotations.SerializedName

data class VirtualFolder(
    @SerializedName("children")
    val children: List<Any>?,
    @SerializedName("folder")
    val folder: String?,
    @SerializedName("message-number")
    val messageNumber: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("to-be-read-number")
    val toBeReadNumber: Int?,
    @SerializedName("is-system-folder")
    val isSystemFolder: Int?
)
