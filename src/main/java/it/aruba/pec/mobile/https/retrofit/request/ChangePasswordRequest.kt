/*
 * Gson request body with username, old and new password; all three are non-null and mutable after
 * construction.
 */
package it.aruba.pec.mobile.https.retrofit.request

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("username")
    var username: String,
    @SerializedName("oldpassword")
    var oldpassword: String,
    @SerializedName("newpassword")
    var newpassword: String
)
