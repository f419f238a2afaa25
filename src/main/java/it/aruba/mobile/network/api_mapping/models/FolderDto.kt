/*
 * Holds one folder from an API response with its subfolders nested as further FolderDto entries.
 * It also implements Parcelable so it can be passed between Android components. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

/**
 * Model used for direct mapping from api response
 */
@JsonClass(generateAdapter = true)
data class FolderDto(
    @Json(name = "name") val name: String = "",
    @Json(name = "id") val id: String = "",
    @Json(name = "messageNumber") val messageNumber: Int? = null,
    @Json(name = "toBeRead") val toBeRead: Int? = null,
    @Json(name = "isSystemFolder") val isSystemFolder: Boolean = false,
    @Json(name = "children") val children: MutableList<FolderDto>? = mutableListOf()
) : Parcelable {

    /**
     * A null string read back becomes "", and a value that is not an Int becomes null through as?.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArrayList(CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeValue(messageNumber)
        parcel.writeValue(toBeRead)
        // The Boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (isSystemFolder) 1 else 0)
        // A null children list is written as a null marker, so createTypedArrayList restores it as
        // null rather than as an empty list.
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates a Parcelable's creator through a static field named CREATOR, which this
     * companion's name supplies.
     */
    companion object CREATOR : Parcelable.Creator<FolderDto> {
        override fun createFromParcel(parcel: Parcel): FolderDto {
            return FolderDto(parcel)
        }

        override fun newArray(size: Int): Array<FolderDto?> {
            return arrayOfNulls(size)
        }
    }

}
