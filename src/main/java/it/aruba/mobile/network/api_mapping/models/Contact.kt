/*
 * Holds an e-mail and name pair that Moshi maps from JSON and Android can pass in a Parcel. The
 * Parcel constructor reads the two strings in the order writeToParcel writes them and turns a null
 * into an empty string. getContact builds a Contact whose name falls back to the e-mail.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class Contact(
    @Json(name = "email") val email: String,
    @Json(name = "name") val name: String,
) : Parcelable {
    /**
     * The read order must match writeToParcel: email first, then name.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), parcel.readString().orEmpty())

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(email)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contact> =
            object : Parcelable.Creator<Contact> {
                override fun createFromParcel(parcel: Parcel): Contact = Contact(parcel)

                override fun newArray(size: Int): Array<Contact?> = arrayOfNulls(size)
            }

        fun getContact(
            email: String,
            name: String?,
        ): Contact {
            // Falls back to the e-mail address when no usable name is given
            val displayName = if (name == null || name.isBlank()) email else name
            return Contact(email, displayName)
        }
    }
}
