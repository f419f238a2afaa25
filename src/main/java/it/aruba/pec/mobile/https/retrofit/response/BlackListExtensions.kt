/*
 * Gson-mapped blacklist response with a result flag, blacklist values, an Extension list and error
 * fields.
 */
package it.aruba.pec.mobile.https.retrofit.response

import android.net.Uri
import com.google.gson.annotations.SerializedName

data class BlackListExtensions(
    @SerializedName("result")
    val result: Boolean?,
    @SerializedName("values")
    var valuesBlackList: ValuesBlackList?,
    @SerializedName("list")
    val list: List<Extension>?,
    @SerializedName("error")
    val error: String?,
    @SerializedName("error-msg")
    val errorMsg: String?,
    var urlFile: Uri?
)
