/*
 * Gson request body holding a single nullable type string.
 */
package it.aruba.pec.mobile.https.retrofit.request

import com.google.gson.annotations.SerializedName

data class BlackListRequest(
    @SerializedName("type")
    val type: String?
)
