/*
 * Holds the outcome of a signature check as a value that Moshi maps from JSON and that can also be
 * passed between Android components in a Parcel. Moshi matches each JSON name to a property. The
 * Parcel constructor and writeToParcel must keep the same field order. The three flags go through
 * the Parcel as boxed values, and the three nested objects as Parcelables.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only signatureCheck is non-nullable, and it defaults to false when the key is absent. Every
 * other property defaults to null.
 */
@JsonClass(generateAdapter = true)
data class SignatureDto(
    @Json(name = "messageIntegrityCheck")
    val messageIntegrityCheck: Boolean? = null,
    @Json(name = "senderCertificateMatch")
    val senderCertificateMatch: Boolean? = null,
    @Json(name = "signatureCheck")
    val signatureCheck: Boolean = false,
    @Json(name = "certificateDetail")
    val certificateDetail: CertificateDetailDto? = null,
    @Json(name = "managerDetail")
    val managerDetail: CertificateManagerDetailDto? = null,
    @Json(name = "certificatesChain")
    val certificatesChain: CertificateChainDto? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. The third value is cast without a null check because writeValue
     * always stored a non-null Boolean there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean,
        // The typed readParcelable overload only exists from API 33 on
        if (Build.VERSION.SDK_INT >= 33) {
            parcel.readParcelable(CertificateDetailDto::class.java.classLoader, CertificateDetailDto::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable<CertificateDetailDto>(CertificateDetailDto::class.java.classLoader)
        },
        if (Build.VERSION.SDK_INT >= 33) {
            parcel.readParcelable(
                CertificateManagerDetailDto::class.java.classLoader,
                CertificateManagerDetailDto::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable<CertificateManagerDetailDto>(CertificateManagerDetailDto::class.java.classLoader)
        },
        if (Build.VERSION.SDK_INT >= 33) {
            parcel.readParcelable(CertificateChainDto::class.java.classLoader, CertificateChainDto::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable<CertificateChainDto>(CertificateChainDto::class.java.classLoader)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(messageIntegrityCheck)
        parcel.writeValue(senderCertificateMatch)
        parcel.writeValue(signatureCheck)
        // A null nested object is written as a null Parcelable and comes back as null when read.
        parcel.writeParcelable(certificateDetail, flags)
        parcel.writeParcelable(managerDetail, flags)
        parcel.writeParcelable(certificatesChain, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SignatureDto> {
        override fun createFromParcel(parcel: Parcel): SignatureDto = SignatureDto(parcel)

        override fun newArray(size: Int): Array<SignatureDto?> = arrayOfNulls(size)
    }
}
