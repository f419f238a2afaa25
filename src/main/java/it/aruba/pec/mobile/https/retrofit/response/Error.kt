/*
 * Error payload filled by Gson; detailedMessage is typed Any? so it accepts any JSON shape.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class Error(
    @field:SerializedName("code")
    var code: String?,
    @field:SerializedName("detailedMessage")
    var detailedMessage: Any?,
    @field:SerializedName("message")
    var message: String?
)
