/*
 * Holds one certificate's detail fields as decoded from JSON by a Moshi-generated adapter, and
 * carries them between Android components as a Parcelable. Every field is nullable and defaults to
 * null. The parcel constructor must read fields in exactly the order writeToParcel writes them.
 * CREATOR is the hook the framework calls to rebuild instances and arrays.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CertificateDetailDto(
    @Json(name = "releasedTo")
    val releasedTo: String? = null,

    @Json(name = "provider")
    val provider: ProviderDto? = null,

    @Json(name = "releasedBy")
    val releasedBy: String? = null,

    @Json(name = "validFrom")
    val validFrom: Long? = null,

    @Json(name = "validUntil")
    val validUntil: Long? = null,

    @Json(name = "serialNumber")
    val serialNumber: String? = null
) : Parcelable {
    /**
     * Reads mirror writeToParcel: a string, the provider parcelable, a string, two boxed values,
     * then a string. Reordering either side makes later fields read the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        releasedTo = parcel.readString(),
        provider = if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the typed overload is used. Older versions fall back to the deprecated
            // untyped call, which needs the suppression.
            parcel.readParcelable(
                ProviderDto::class.java.classLoader, ProviderDto::class.java
            )
        } else {
            @Suppress("DEPRECATION") parcel.readParcelable(ProviderDto::class.java.classLoader)
        },
        releasedBy = parcel.readString(),
        validFrom = parcel.readValue(Long::class.java.classLoader) as? Long,
        validUntil = parcel.readValue(Long::class.java.classLoader) as? Long,
        serialNumber = parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(releasedTo)
        parcel.writeParcelable(provider, flags)
        parcel.writeString(releasedBy)
        // writeValue is used instead of writeLong so that a null timestamp is written as a null
        // marker and is not confused with 0.
        parcel.writeValue(validFrom)
        parcel.writeValue(validUntil)
        parcel.writeString(serialNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificateDetailDto> {
        override fun createFromParcel(parcel: Parcel): CertificateDetailDto {
            return CertificateDetailDto(parcel)
        }

        override fun newArray(size: Int): Array<CertificateDetailDto?> {
            return arrayOfNulls(size)
        }
    }
}
