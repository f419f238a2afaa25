/*
 * Gson fills this tree recursively, parsing each "children" array into nested Folder objects, and
 * any key absent from the JSON leaves its property null.
 */
package it.aruba.pec.mobile.folder.datamodel.network.response

import com.google.gson.annotations.SerializedName

data class Folder (
    @SerializedName("children")
    val children: List<Folder>?,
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
