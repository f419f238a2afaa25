/*
 * Gson target holding the optional "list" of Extension entries.
 */
package it.aruba.pec.mobile.https.retrofit.response

import com.google.gson.annotations.SerializedName

data class ValuesBlackList(

    @field:SerializedName("list")
    var list: List<Extension>?
)
