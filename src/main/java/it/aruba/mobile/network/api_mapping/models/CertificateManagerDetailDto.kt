/*
 * Carries certificate manager details decoded from JSON by Moshi and passes them between Android
 * components as a Parcelable. Every field is nullable and defaults to null. The parcel constructor
 * reads four strings and then a boxed timestamp, in the same order writeToParcel writes them.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CertificateManagerDetailDto(
    @Json(name = "companyName")
    val companyName: String? = null,

    @Json(name = "legalRepresentative")
    val legalRepresentative: String? = null,

    @Json(name = "registeredOffice")
    val registeredOffice: String? = null,

    @Json(name = "internetAddress")
    val internetAddress: String? = null,

    @Json(name = "certificationDate")
    val certificationDate: Long? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        companyName = parcel.readString(),
        legalRepresentative = parcel.readString(),
        registeredOffice = parcel.readString(),
        internetAddress = parcel.readString(),
        certificationDate = parcel.readValue(Long::class.java.classLoader) as? Long,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
        parcel.writeString(legalRepresentative)
        parcel.writeString(registeredOffice)
        parcel.writeString(internetAddress)
        parcel.writeValue(certificationDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificateManagerDetailDto> {
        override fun createFromParcel(parcel: Parcel): CertificateManagerDetailDto {
            return CertificateManagerDetailDto(parcel)
        }

        override fun newArray(size: Int): Array<CertificateManagerDetailDto?> {
            return arrayOfNulls(size)
        }
    }
}
