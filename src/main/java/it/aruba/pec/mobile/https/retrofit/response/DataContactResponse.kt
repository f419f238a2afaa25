/*
 * Holds contact details (mail, mobile, their statuses and timestamps) as nullable strings that can
 * pass between Android components in a Parcel. writeToParcel and the Parcel constructor must
 * handle the seven fields in the same order, because a Parcel carries no field names.
 */
package it.aruba.pec.mobile.https.retrofit.response

import android.os.Parcel
import android.os.Parcelable

data class DataContactResponse(
    val accountCreationTs: String?,
    val mail: String?,
    val mailStatus: String?,
    val mobile: String?,
    val mobileStatus: String?,
    val otpMailSentTs: String?,
    val otpMobileSentTs: String?
) : Parcelable {
    /**
     * Reads the seven strings back in declaration order; readString yields null wherever null was
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountCreationTs)
        parcel.writeString(mail)
        parcel.writeString(mailStatus)
        parcel.writeString(mobile)
        parcel.writeString(mobileStatus)
        parcel.writeString(otpMailSentTs)
        parcel.writeString(otpMobileSentTs)
    }

    /**
     * Zero means no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataContactResponse> {
        override fun createFromParcel(parcel: Parcel): DataContactResponse {
            return DataContactResponse(parcel)
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<DataContactResponse?> {
            return arrayOfNulls(size)
        }
    }
}
