/*
 * Gson maps a JSON error body onto these nullable fields, turning the hyphenated "error-msg" key
 * into errorMsg.
 */
package it.aruba.pec.mobile.folder.datamodel.network.response

import com.google.gson.annotations.SerializedName

data class EditFolderErrorResponse(
    @SerializedName("error")
    val error: Int?,
    @SerializedName("error-msg")
    val errorMsg: String?,
    @SerializedName("result")
    val result: Boolean?
)
