/*
 * Same JSON shape as Meta but with read-only properties; NotificationCenterResponse uses it in
 * place of Meta.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class MetaX(
    @field:SerializedName("apiversion")
    val apiversion: String?,
    @field:SerializedName("timestamp")
    val timestamp: Long?
)
