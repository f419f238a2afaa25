/*
 * Models a notification-center entry that Gson fills from JSON and that Android can pass between
 * components inside a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so the two must change together. CREATOR is what the platform calls
 * to rebuild instances, and compareTo lets lists of entries be sorted.
 */
package it.aruba.pec.mobile.https.retrofit.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataNotificationCenterResponse(
    @field:SerializedName("buttonLink")
    val buttonLink: String?,
    @field:SerializedName("buttonText")
    val buttonText: String?,
    @field:SerializedName("categoryId")
    val categoryId: Int?,
    @field:SerializedName("cookieCode")
    val cookieCode: String?,
    @field:SerializedName("distributionsChannelId")
    val distributionsChannelId: String?,
    @field:SerializedName("endDate")
    val endDate: String?,
    @field:SerializedName("languageCode")
    val languageCode: String?,
    @field:SerializedName("message")
    val message: String?,
    @field:SerializedName("notes")
    val notes: String?,
    @field:SerializedName("startDate")
    val startDate: String?,
    @field:SerializedName("title")
    val title: String?,
    @field:SerializedName("typeId")
    val typeId: Int?,
    @field:SerializedName("visualizationPriority")
    val visualizationPriority: Int?
): Comparable<DataNotificationCenterResponse>, Parcelable {

    /**
     * The three Int? fields are read with readValue, so a null written by writeValue comes back as
     * null rather than zero.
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
        // compareValuesBy puts null before any value, so an entry with no priority sorts first.
        // Priorities 1 and 2 order by number. When priorities are equal, startDate is compared as
        // text, which is chronological only if the date format sorts that way.
        return compareValuesBy(this, other, {it.visualizationPriority}, {it.startDate})
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonLink)
        parcel.writeString(buttonText)
        // writeValue is used here instead of writeInt so that a null Int survives the round trip.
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

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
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
