/*
 * Envelope whose "data" key is a JSON array, which Gson parses into a list of notification
 * entries.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class NotificationCenterResponse(
    @field:SerializedName("data")
    var data: List<DataNotificationCenterResponse>?,
    @field:SerializedName("errors")
    val errors: List<Error>?,
    @field:SerializedName("meta")
    val meta: MetaX?
)
