/*
 * Gson model for a move-messages reply, mapping the hyphenated "error-msg" key into errorMsg.
 */
package it.aruba.pec.mobile.messages.model

import com.google.gson.annotations.SerializedName

data class MoveMessageResponse(
        @SerializedName("error")
        val error: Int?,
        @SerializedName("error-msg")
        val errorMsg : String?,
        @SerializedName("result")
        val result: Boolean?
)
