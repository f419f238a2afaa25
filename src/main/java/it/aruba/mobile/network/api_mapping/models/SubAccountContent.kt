/*
 * Describes a sub-account with its proxy details, read from JSON by field name and passed between
 * Android components as a Parcelable. A Parcel carries no field names. writeToParcel and the
 * Parcel constructor must therefore handle all thirteen fields in the same order, with matching
 * read and write calls. CREATOR is the entry Android uses to rebuild instances from that stream.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class SubAccountContent(
    @Json(name = "idSubaccount") val idSubaccount: Long,
    @Json(name = "idProxy") val idProxy: Long,
    @Json(name = "usernameSubaccount") val usernameSubaccount: String,
    @Json(name = "name") val name: String,
    @Json(name = "surname") val surname: String,
    @Json(name = "mobile") val mobile: String?,
    @Json(name = "state") val state: Int,
    @Json(name = "grants") val grants: Int,
    @Json(name = "protocols") val protocols: Int?,
    @Json(name = "notes") val notes: String?,
    @Json(name = "proxyAcceptanceDate") val proxyAcceptanceDate: String?,
    @Json(name = "proxySentDate") val proxySentDate: String,
    @Json(name = "proxyLastModifyStateDate") val proxyLastModifyStateDate: String?
): Parcelable {
  /**
   * Reads in the order writeToParcel writes. Non-null String fields fall back to an empty string
   * if the parcel holds null, and nullable ones keep null.
   */
  constructor(parcel: Parcel) : this(
      parcel.readLong(),
      parcel.readLong(),
      parcel.readString() ?: "",
      parcel.readString() ?: "",
      parcel.readString() ?: "",
      parcel.readString(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString(),
      parcel.readString(),
      parcel.readString() ?: "",
      parcel.readString()
  )

  /**
   * Joins with a single space, so name "X" with an empty surname gives "X ".
   */
  fun getNameAndSurname(): String {
    return ("" + name + " " +  surname);
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(idSubaccount)
    parcel.writeLong(idProxy)
    parcel.writeString(usernameSubaccount)
    parcel.writeString(name)
    parcel.writeString(surname)
    parcel.writeString(mobile)
    parcel.writeInt(state)
    parcel.writeInt(grants)
    // writeValue stores a type marker with the value, so readValue can return either the Int or
    // null.
    parcel.writeValue(protocols)
    parcel.writeString(notes)
    parcel.writeString(proxyAcceptanceDate)
    parcel.writeString(proxySentDate)
    parcel.writeString(proxyLastModifyStateDate)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<SubAccountContent> {
    override fun createFromParcel(parcel: Parcel): SubAccountContent {
      return SubAccountContent(parcel)
    }

    /**
     * Returns an array of nulls of the requested size for the caller to fill.
     */
    override fun newArray(size: Int): Array<SubAccountContent?> {
      return arrayOfNulls(size)
    }
  }
}
