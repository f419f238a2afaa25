/*
 * Identifies a message by folder id and uid, parsed from JSON and passed between Android
 * components as a Parcelable.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OperationMessagesDto(
    @Json(name="folderId")
    var folderId: String? = null,
    @Json(name="messageUid")
    var messageUid: Long? = null
) : Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them, and a null folderId comes back as an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(folderId)
        // A null uid is written as 0, so after a parcel round trip null and 0 cannot be told
        // apart.
        parcel.writeLong(messageUid ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OperationMessagesDto> {
        override fun createFromParcel(parcel: Parcel): OperationMessagesDto {
            return OperationMessagesDto(parcel)
        }

        override fun newArray(size: Int): Array<OperationMessagesDto?> {
            return arrayOfNulls(size)
        }
    }
}
