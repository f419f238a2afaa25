/*
 * Carries a push notification's mail operation, two string identifiers and an open-activity flag
 * across Android Parcel boundaries. The Parcel constructor and writeToParcel must keep the same
 * field order: enum ordinal, cid, id, then the flag byte.
 */
package it.aruba.mobile.pushManager

import android.os.Parcel
import android.os.Parcelable
import o.receive

data class PushMessage( val emailOperation : receive,
                        val cid : String,
                        val id: String,
                        val openActivity : Boolean) : Parcelable {

    /**
     * Rebuilds the enum from its ordinal and turns any null string into an empty string.
     */
    constructor(parcel: Parcel) : this(
        receive.values()[parcel.readInt()],
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()) {

        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(emailOperation.ordinal)
        parcel.writeString(cid)
        parcel.writeString(id)
        // A Boolean is stored as a byte; reading treats any nonzero byte as true.
        parcel.writeByte(if (openActivity) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to recreate instances and typed arrays from a Parcel.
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
