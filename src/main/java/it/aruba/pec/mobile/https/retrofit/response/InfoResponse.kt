/*
 * Wraps a DataInfoResponse payload in the same "errors" and "meta" envelope as ErrorResponse,
 * parsed by Gson.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class InfoResponse(
    @field:SerializedName("data")
    val data: DataInfoResponse?,
    @field:SerializedName("errors")
    val errors: List<Error>?,
    @field:SerializedName("meta")
    val meta: Meta?
)
