/*
 * Gson request body for moving messages: a type string plus a values object naming the source
 * folder, the target folder and the message ids to move.
 */
package it.aruba.pec.mobile.messages.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class MoveMessagesRequest(
        @SerializedName("type")
        val type: String?,
        @SerializedName("values")
        val moveMessagesObject: MoveMessagesObject?
){
        /**
         * Nested under the JSON key "values", with folder names in snake_case keys and the ids
         * sent as an array under "id".
         */
        data class MoveMessagesObject(
                @SerializedName("folder_from")
                val folderFrom: String?,
                @SerializedName("folder_to")
                val folderTo: String?,
                @SerializedName("id")
                val id: ArrayList<String>?
        )

}
