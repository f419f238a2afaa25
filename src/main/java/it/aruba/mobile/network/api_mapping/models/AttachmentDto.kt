/*
 * Holds one attachment's metadata as a Moshi-mapped data class that can also be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * eight fields in the same order, and CREATOR rebuilds each instance through that constructor.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttachmentDto(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "filename")
    var filename: String? = "",
    @Json(name = "contentType")
    var contentType: String = "",
    @Json(name = "size")
    var size: Long = 0,
    @Json(name = "isInvoice")
    val isInvoice: Boolean = false,
    @Json(name = "position")
    var position: String? = null,
    var warningBadgeOletools: Boolean = false,
    var warningBadgeMimeEncryptedArchive: Boolean = false
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A null id, filename or
     * contentType comes back as an empty string, while position keeps its null. Each boolean
     * travels as one byte, with any nonzero value meaning true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(filename)
        parcel.writeString(contentType)
        parcel.writeLong(size)
        parcel.writeByte(if (isInvoice) 1 else 0)
        parcel.writeString(position)
        parcel.writeByte(if (warningBadgeOletools) 1 else 0)
        parcel.writeByte(if (warningBadgeMimeEncryptedArchive) 1 else 0)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttachmentDto> {
        override fun createFromParcel(parcel: Parcel): AttachmentDto {
            return AttachmentDto(parcel)
        }

        override fun newArray(size: Int): Array<AttachmentDto?> {
            return arrayOfNulls(size)
        }
    }
}
