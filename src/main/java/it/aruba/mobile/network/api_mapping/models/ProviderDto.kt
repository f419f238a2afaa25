/*
 * Holds an optional email and certification flag that Moshi can read from JSON and that Android
 * components can pass as a Parcelable, whose parcel layout is email followed by certified.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)data class ProviderDto(
    @Json(name = "email") val email: String? = null,
    @Json(name = "certified") val certified: Boolean? = null
): Parcelable {

    /**
     * readValue with as? Boolean yields null when a null was written, so certified keeps all three
     * of its states across a parcel round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeValue(certified)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProviderDto> {
        override fun createFromParcel(parcel: Parcel): ProviderDto {
            return ProviderDto(parcel)
        }

        override fun newArray(size: Int): Array<ProviderDto?> {
            return arrayOfNulls(size)
        }
    }
}
