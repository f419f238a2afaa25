/*
 * Carries the API version string and a numeric timestamp that Gson reads from a response envelope.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class Meta(
    @field:SerializedName("apiversion")
    var apiversion: String?,
    @field:SerializedName("timestamp")
    var timestamp: Long?
)
