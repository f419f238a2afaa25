/*
 * Holds a supervisor record that Moshi maps from JSON by the @Json key names and that Android can
 * pass through a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so any field added or reordered must change both together. getNameAndSurname builds
 * a display name from the optional name fields.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class SupervisorContent(
    @Json(name = "businessName") val businessName: String?,
    @Json(name = "grants") val grants: Int,
    @Json(name = "idProxy") val idProxy: Long,
    @Json(name = "idPu") val idPu: Long,
    @Json(name = "idSupervisor") val idSupervisor: Long,
    @Json(name = "lastModifyDate") val lastModifyDate: String,
    @Json(name = "name") val name: String?,
    @Json(name = "notes") val notes: String?,
    @Json(name = "proxyAcceptanceDate") val proxyAcceptanceDate: String?,
    @Json(name = "proxySentDate") val proxySentDate: String?,
    @Json(name = "state") val state: Int,
    @Json(name = "surname") val surname: String?,
    @Json(name = "usernamePu") val usernamePu: String
) : Parcelable {
    /**
     * Every field is read in writeToParcel's order. A null read for lastModifyDate or usernamePu
     * becomes "", because those properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        businessName = parcel.readString(),
        grants = parcel.readInt(),
        idProxy = parcel.readLong(),
        idPu = parcel.readLong(),
        idSupervisor = parcel.readLong(),
        lastModifyDate = parcel.readString() ?: "",
        name = parcel.readString(),
        notes = parcel.readString(),
        proxyAcceptanceDate = parcel.readString(),
        proxySentDate = parcel.readString(),
        state = parcel.readInt(),
        surname = parcel.readString(),
        usernamePu = parcel.readString() ?: "",
    )

    /**
     * A non-blank businessName wins. Otherwise name and surname are joined: name "x" and surname
     * "y" give "x y", name "x" alone gives "x " with a trailing space, and if both are blank the
     * result is "".
     */
    fun getNameAndSurname(): String {
        return when {
            businessName != null && businessName.isNotBlank() -> {
                businessName
            }

            else -> {
                var s = ""
                if (name != null && !name.isBlank()) s += "$name "
                if (surname != null && !surname.isBlank()) s += surname
                s
            }
        }
    }

    /**
     * This write order is the read order the Parcel constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessName)
        parcel.writeInt(grants)
        parcel.writeLong(idProxy)
        parcel.writeLong(idPu)
        parcel.writeLong(idSupervisor)
        parcel.writeString(lastModifyDate)
        parcel.writeString(name)
        parcel.writeString(notes)
        parcel.writeString(proxyAcceptanceDate)
        parcel.writeString(proxySentDate)
        parcel.writeInt(state)
        parcel.writeString(surname)
        parcel.writeString(usernamePu)
    }

    override fun describeContents(): Int {
        // Returning 0 declares no special contents, such as file descriptors, in the parceled
        // data.
        return 0
    }

    /**
     * Android finds the creator through the field named CREATOR, which this companion object
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<SupervisorContent> {
        override fun createFromParcel(parcel: Parcel): SupervisorContent {
            return SupervisorContent(parcel)
        }

        override fun newArray(size: Int): Array<SupervisorContent?> {
            // The array starts with all slots null, and the caller fills it.
            return arrayOfNulls(size)
        }
    }
}
