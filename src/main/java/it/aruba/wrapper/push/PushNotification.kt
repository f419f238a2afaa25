/*
 * Makes a push notification's title, body and optional sound flag Parcelable so it can travel
 * inside an Intent. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order, and PushRemoteMessage nests this layout inline.
 */
package it.aruba.wrapper.push

import android.os.Parcel
import android.os.Parcelable

data class PushNotification(
    val title: String?,
    val body: String?,
    val defaultSound: Boolean?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(body)
        // The nullable Boolean is written as a presence int followed by a value int: null writes
        // 0, false writes 1 then 0, and true writes 1 then 1.
        if (defaultSound == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (defaultSound) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushNotification> {
        /**
         * Named arguments are evaluated in written order, so the reads follow the write order. The
         * second readInt happens only when the first one is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): PushNotification {
            return PushNotification(
                title = parcel.readString(),
                body = parcel.readString(),
                defaultSound = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PushNotification?> {
            return arrayOfNulls(size)
        }
    }
}
