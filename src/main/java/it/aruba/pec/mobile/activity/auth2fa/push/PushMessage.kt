/*
 * Holds the fields of a push login request and implements Parcelable, so it can be passed through
 * Intents or Bundles. writeToParcel and the Parcel constructor must list the fields in the same
 * order, or the values shift into the wrong properties.
 */
package it.aruba.pec.mobile.activity.auth2fa.push

import android.os.Parcel
import android.os.Parcelable

data class PushMessage (
    val nonce: String,
    val state: String,
    val idLogin: String,
    val applicativo : String,
    val username: String,
    val dispositivo: String?,
    val nazione: String?,
    val ip: String?,
    val title: String?
) : Parcelable {
    /**
     * The five non-null fields fall back to an empty string if null is read; the four nullable
     * ones keep null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nonce)
        parcel.writeString(state)
        parcel.writeString(idLogin)
        parcel.writeString(applicativo)
        parcel.writeString(username)
        parcel.writeString(dispositivo)
        parcel.writeString(nazione)
        parcel.writeString(ip)
        parcel.writeString(title)
    }

    /**
     * Returning zero declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR, the field the Parcelable framework looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<PushMessage> {
        override fun createFromParcel(parcel: Parcel): PushMessage {
            return PushMessage(parcel)
        }

        override fun newArray(size: Int): Array<PushMessage?> {
            return arrayOfNulls(size)
        }
    }

}
