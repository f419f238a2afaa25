package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import o.getCancelled
import o.invokeHandlers

@getCancelled(onActivityResized = true)
data class SubAccountContent(
    @invokeHandlers(name = "idSubaccount") val idSubaccount: Long,
    @invokeHandlers(name = "idProxy") val idProxy: Long,
    @invokeHandlers(name = "usernameSubaccount") val usernameSubaccount: String,
    @invokeHandlers(name = "name") val name: String,
    @invokeHandlers(name = "surname") val surname: String,
    @invokeHandlers(name = "mobile") val mobile: String?,
    @invokeHandlers(name = "state") val state: Int,
    @invokeHandlers(name = "grants") val grants: Int,
    @invokeHandlers(name = "protocols") val protocols: Int?,
    @invokeHandlers(name = "notes") val notes: String?,
    @invokeHandlers(name = "proxyAcceptanceDate") val proxyAcceptanceDate: String?,
    @invokeHandlers(name = "proxySentDate") val proxySentDate: String,
    @invokeHandlers(name = "proxyLastModifyStateDate") val proxyLastModifyStateDate: String?
): Parcelable {
  /**
   * Parcel reads are positional, so this order must match writeToParcel field for field.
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

  fun getNameAndSurname(): String {
    // With an empty surname, the result still ends in a trailing space.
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
    parcel.writeValue(protocols)
    parcel.writeString(notes)
    parcel.writeString(proxyAcceptanceDate)
    parcel.writeString(proxySentDate)
    parcel.writeString(proxyLastModifyStateDate)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Named CREATOR so the platform can find it when unparceling.
   */
  companion object CREATOR : Parcelable.Creator<SubAccountContent> {
    override fun createFromParcel(parcel: Parcel): SubAccountContent {
      return SubAccountContent(parcel)
    }

    override fun newArray(size: Int): Array<SubAccountContent?> {
      return arrayOfNulls(size)
    }
  }
}
