/*
 * Holds account data that Gson fills from a JSON response, one field per key in its SerializedName
 * annotation: password-change flags and dates, service roles, status and username.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

/**
 * The dates are kept as raw strings, and nothing here parses them.
 */
data class DataInfoResponse(
    @field:SerializedName("alertChangePassword")
    val alertChangePassword: Boolean,
    @field:SerializedName("alertDateChangePassword")
    val alertDateChangePassword: String?,
    @field:SerializedName("changeDatePassword")
    val changeDatePassword: String?,
    @field:SerializedName("changePassword")
    val changePassword: Boolean,
    @field:SerializedName("expireDatePassword")
    val expireDatePassword: String?,
    @field:SerializedName("expiredPassword")
    val expiredPassword: Boolean,
    @field:SerializedName("serviceRoles")
    val serviceRoles: List<String>?,
    @field:SerializedName("showAlertChangePassword")
    val showAlertChangePassword: Boolean,
    @field:SerializedName("status")
    val status: String?,
    @field:SerializedName("username")
    val username: String?
)
