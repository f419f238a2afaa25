/*
 * Holds a message's optional header fields: forwarded and replied message ids, receipt type,
 * priority and confidentiality flags. It can be read from JSON by name and passed between Android
 * components as a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so adding or reordering a field means changing both together.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdditionalHeader(
	@Json(name = "forwardedMessageId") var forwardedMessageId: String? = null,
	@Json(name = "repliedMessageId") var repliedMessageId: String? = null,
	@Json(name = "receiptTypeHeader") var receiptTypeHeader: String? = null,
	@Json(name = "highPriority") var highPriority: Boolean = false,
	@Json(name = "confidential") var confidential: Boolean = false
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readByte() != 0.toByte(),
		parcel.readByte() != 0.toByte()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(forwardedMessageId)
		parcel.writeString(repliedMessageId)
		parcel.writeString(receiptTypeHeader)
		// Booleans travel as one byte, 1 or 0, and the reading side treats any nonzero byte as
		// true.
		parcel.writeByte(if (highPriority) 1 else 0)
		parcel.writeByte(if (confidential) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<AdditionalHeader> {
		override fun createFromParcel(parcel: Parcel): AdditionalHeader {
			return AdditionalHeader(parcel)
		}

		override fun newArray(size: Int): Array<AdditionalHeader?> {
			return arrayOfNulls(size)
		}
	}

}
