/*
 * Mirrors a received push message as a Parcelable data class holding a string map, six nullable
 * strings, an optional send time and an optional nested PushNotification. writeToParcel and
 * CREATOR.createFromParcel share one fixed layout: the map size, the key/value pairs, the strings,
 * then a 0/1 presence int before each optional field.
 */
package it.aruba.wrapper.push

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

data class PushRemoteMessage(
    val data: Map<String, String>,
    val collapseKey: String?,
    val from: String?,
    val messageId: String?,
    val messageType: String?,
    val senderId: String?,
    val to: String?,
    val sentTime: Long?,
    val pushNotification: PushNotification?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many key/value pairs follow; {"a" to "1"} writes 1,
        // "a", "1".
        parcel.writeInt(data.size)
        data.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
        parcel.writeString(collapseKey)
        parcel.writeString(from)
        parcel.writeString(messageId)
        parcel.writeString(messageType)
        parcel.writeString(senderId)
        parcel.writeString(to)
        // A null writes 0 alone; otherwise 1 is followed by the long, matching the readInt check
        // when reading.
        if (sentTime == null){
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            parcel.writeLong(sentTime)
        }
        if (pushNotification == null){
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            // The nested object writes its fields straight into this parcel with no marker of its
            // own, so createFromParcel must call PushNotification.createFromParcel at exactly this
            // position.
            pushNotification.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushRemoteMessage> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PushRemoteMessage {
            // Named arguments are evaluated in order, which keeps these reads aligned with the
            // order used by writeToParcel.
            return PushRemoteMessage(
                data = parcel.readInt().let { size ->
                    LinkedHashMap<String?, String?>(size).apply {
                        // In an indexed assignment the index is evaluated before the right side,
                        // so each key is read before its value, as written. The LinkedHashMap
                        // keeps the pairs in parcel order.
                        repeat(size) { this[parcel.readString()] = parcel.readString() }
                    }
                } as Map<String, String>,
                collapseKey = parcel.readString(),
                from = parcel.readString(),
                messageId = parcel.readString(),
                messageType = parcel.readString(),
                senderId = parcel.readString(),
                to = parcel.readString(),
                sentTime = parcel.readInt().run { if (this == 0) null else parcel.readLong() },
                pushNotification = parcel.readInt().run {
                    if (this == 0) null else PushNotification.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<PushRemoteMessage?> {
            return arrayOfNulls(size)
        }
    }
}
