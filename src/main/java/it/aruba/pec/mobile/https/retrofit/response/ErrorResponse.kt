/*
 * Holds a Gson-parsed error body, mapping the JSON keys "data", "errors" and "meta" onto nullable
 * fields.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @field:SerializedName("data")
    var data: Any?,
    @field:SerializedName("errors")
    var errors: List<Error>?,
    @field:SerializedName("meta")
    var meta: Meta?
)
