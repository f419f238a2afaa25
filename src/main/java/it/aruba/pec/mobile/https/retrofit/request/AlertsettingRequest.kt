/*
 * Request body that Gson serializes with a username and a string-typed showAlertChangePassword
 * value, both nullable.
 */
package it.aruba.pec.mobile.https.retrofit.request

import com.google.gson.annotations.SerializedName

data class AlertsettingRequest(
    @SerializedName("showAlertChangePassword")
    val showAlertChangePassword: String?,
    @SerializedName("username")
    val username: String?
)
