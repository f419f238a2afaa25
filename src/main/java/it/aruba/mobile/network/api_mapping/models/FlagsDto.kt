/*
 * Holds the per-message flags read from JSON by Moshi and lets them travel between Android
 * components as a Parcelable. Any field absent from the JSON takes its declared default. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them: booleans as
 * single bytes, receiptType as a nullable boxed value and the text fields as nullable strings.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each key matches its property name. Missing keys leave booleans false, receiptType and the id
 * fields null, and sendingStatus an empty string.
 */
@JsonClass(generateAdapter = true)
data class FlagsDto(
    @Json(name = "read") var read: Boolean = false,
    @Json(name = "images") val images: Boolean = false,
    @Json(name = "attachments") val attachments: Boolean = false,
    @Json(name = "important") var important: Boolean = false,
    @Json(name = "highPriority") val highPriority: Boolean = false,
    @Json(name = "confidential") val confidential: Boolean = false,
    @Json(name = "anomalyEnvelope") var anomalyEnvelope: Boolean = false,
    @Json(name = "receiptType") var receiptType: Int? = null,
    @Json(name = "receiptTypeHeader") var receiptTypeHeader: String? = null,
    @Json(name = "invoice") val invoice: Boolean = false,
    @Json(name = "mimeEncryptedArchive") val mimeEncryptedArchive: Boolean = false,
    @Json(name = "oletools") val oletools: Boolean = false,
    @Json(name = "replySent") val replySent: Boolean = false,
    @Json(name = "responseForwarded") val responseForwarded: Boolean = false,
    @Json(name = "draft") val draft: Boolean = false,
    @Json(name = "sendingStatus") val sendingStatus: String? = "",
    @Json(name = "forwardedMessageId") val forwardedMessageId: String? = null,
    @Json(name = "repliedMessageId") val repliedMessageId: String? = null
) : Parcelable {
    /**
     * Arguments follow the primary constructor's order and must mirror writeToParcel. Any nonzero
     * byte means true, so the byte 1 written for read = true reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor,
     * or every later value is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (read) 1 else 0)
        parcel.writeByte(if (images) 1 else 0)
        parcel.writeByte(if (attachments) 1 else 0)
        parcel.writeByte(if (important) 1 else 0)
        parcel.writeByte(if (highPriority) 1 else 0)
        parcel.writeByte(if (confidential) 1 else 0)
        parcel.writeByte(if (anomalyEnvelope) 1 else 0)
        // writeValue keeps null distinct from any number, and readValue with a cast restores it as
        // Int? on the reading side.
        parcel.writeValue(receiptType)
        parcel.writeString(receiptTypeHeader)
        parcel.writeByte(if (invoice) 1 else 0)
        parcel.writeByte(if (mimeEncryptedArchive) 1 else 0)
        parcel.writeByte(if (oletools) 1 else 0)
        parcel.writeByte(if (replySent) 1 else 0)
        parcel.writeByte(if (responseForwarded) 1 else 0)
        parcel.writeByte(if (draft) 1 else 0)
        // A null sendingStatus stays null after the round trip. The empty-string default applies
        // only when the primary constructor is called without this argument.
        parcel.writeString(sendingStatus)
        parcel.writeString(forwardedMessageId)
        parcel.writeString(repliedMessageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<FlagsDto> {
        override fun createFromParcel(parcel: Parcel): FlagsDto {
            return FlagsDto(parcel)
        }

        /**
         * The array starts with every slot null. The framework fills the slots when it reads a
         * typed array.
         */
        override fun newArray(size: Int): Array<FlagsDto?> {
            return arrayOfNulls(size)
        }
    }
}
