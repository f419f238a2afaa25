/*
 * Gson-mapped response with a nullable username and a string-typed showAlertChangePassword,
 * matching the request's fields.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class AlertsettingResponse(
    @SerializedName("showAlertChangePassword")
    val showAlertChangePassword: String?,
    @SerializedName("username")
    val username: String?
)
