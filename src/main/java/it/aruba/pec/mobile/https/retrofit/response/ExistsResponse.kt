/*
 * Gson maps a JSON body carrying password-change flags, three password dates and a username onto
 * nullable fields; any key missing from the JSON leaves its field null.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

/**
 * The three date fields are typed Any?, so Gson fills them with whatever JSON value arrives
 * instead of a parsed date.
 */
data class ExistsResponse(
    @field:SerializedName("alertChangePassword")
    var alertChangePassword: Boolean?,
    @field:SerializedName("alertDateChangePassword")
    var alertDateChangePassword: Any?,
    @field:SerializedName("changeDatePassword")
    var changeDatePassword: Any?,
    @field:SerializedName("changePassword")
    var changePassword: Boolean?,
    @field:SerializedName("expireDatePassword")
    var expireDatePassword: Any?,
    @field:SerializedName("username")
    var username: String?
)
