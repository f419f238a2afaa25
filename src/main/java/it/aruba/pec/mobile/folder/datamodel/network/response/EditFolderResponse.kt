/*
 * Gson maps the edit response here, and any folder data it carries arrives under "values" as a
 * FolderResponseValue.
 */
package it.aruba.pec.mobile.folder.datamodel.network.response

import com.google.gson.annotations.SerializedName

data class EditFolderResponse(
    @SerializedName("result")
    val result: Boolean?,
    @SerializedName("error")
    val error: Int?,
    @SerializedName("error-msg")
    val errorMsg: String?,
    @SerializedName("values")
    val values: FolderResponseValue?
)
