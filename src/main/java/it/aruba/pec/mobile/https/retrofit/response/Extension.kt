/*
 * Pairs a file extension string with its MIME type, both read by Gson from JSON.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class Extension(
    @field:SerializedName("extension")
    val extension: String?,
    @field:SerializedName("mimetype")
    val mimetype: String?
)
