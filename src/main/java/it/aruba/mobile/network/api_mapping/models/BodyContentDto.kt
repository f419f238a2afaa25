/*
 * Holds a body's text and its format type, which Moshi serializes under the keys content and
 * formatType and Android stores in a Parcel.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true) // JsonClass
data class BodyContentDto(
  @Json(name = "content") var content: String? = null,
  @Json(name = "formatType") var formatType: String? = null
) : Parcelable {

  /**
   * content is written as a plain string and formatType as a tagged value, so createFromParcel
   * must read them in this order, with readString and then readValue.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(content)
    parcel.writeValue(formatType)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<BodyContentDto> {
    override fun createFromParcel(parcel: Parcel): BodyContentDto =
      BodyContentDto(parcel.readString(), parcel.readValue(String::class.java.classLoader) as? String)

    override fun newArray(size: Int): Array<BodyContentDto?> = arrayOfNulls(size)
  }
}
