package it.aruba.pec.mobile.https.retrofit.response

import android.os.Parcel
import android.os.Parcelable
import o.MismatchedInputException

data class DataNotificationCenterResponse(
    @field:MismatchedInputException(onMessageChannelReady = "buttonLink")
    val buttonLink: String?,
    @field:MismatchedInputException(onMessageChannelReady = "buttonText")
    val buttonText: String?,
    @field:MismatchedInputException(onMessageChannelReady = "categoryId")
    val categoryId: Int?,
    @field:MismatchedInputException(onMessageChannelReady = "cookieCode")
    val cookieCode: String?,
    @field:MismatchedInputException(onMessageChannelReady = "distributionsChannelId")
    val distributionsChannelId: String?,
    @field:MismatchedInputException(onMessageChannelReady = "endDate")
    val endDate: String?,
    @field:MismatchedInputException(onMessageChannelReady = "languageCode")
    val languageCode: String?,
    @field:MismatchedInputException(onMessageChannelReady = "message")
    val message: String?,
    @field:MismatchedInputException(onMessageChannelReady = "notes")
    val notes: String?,
    @field:MismatchedInputException(onMessageChannelReady = "startDate")
    val startDate: String?,
    @field:MismatchedInputException(onMessageChannelReady = "title")
    val title: String?,
    @field:MismatchedInputException(onMessageChannelReady = "typeId")
    val typeId: Int?,
    @field:MismatchedInputException(onMessageChannelReady = "visualizationPriority")
    val visualizationPriority: Int?
): Comparable<DataNotificationCenterResponse>, Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. Nullable Ints use readValue and writeValue because the type tag
     * lets null survive.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?
    )

    // Orders by visualization priority first, then by start date
    override fun compareTo(other: DataNotificationCenterResponse): Int {
        // compareValuesBy ranks null below any value, so items with no priority come first.
        // startDate compares as text, not as a parsed date. Equal priority and date give 0 even
        // when other fields differ.
        return compareValuesBy(this, other, {it.visualizationPriority}, {it.startDate})
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonLink)
        parcel.writeString(buttonText)
        parcel.writeValue(categoryId)
        parcel.writeString(cookieCode)
        parcel.writeString(distributionsChannelId)
        parcel.writeString(endDate)
        parcel.writeString(languageCode)
        parcel.writeString(message)
        parcel.writeString(notes)
        parcel.writeString(startDate)
        parcel.writeString(title)
        parcel.writeValue(typeId)
        parcel.writeValue(visualizationPriority)
    }

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataNotificationCenterResponse> =
            object : Parcelable.Creator<DataNotificationCenterResponse> {
                override fun createFromParcel(parcel: Parcel): DataNotificationCenterResponse {
                    return DataNotificationCenterResponse(parcel)
                }

                override fun newArray(size: Int): Array<DataNotificationCenterResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
