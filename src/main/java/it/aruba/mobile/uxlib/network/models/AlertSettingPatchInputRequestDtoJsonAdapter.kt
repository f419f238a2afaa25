/*
 * Moshi adapter for AlertSettingPatchInputRequestDto. Both fields are String, so one stringAdapter
 * serves both keys: selectName returns 0 for "username" and 1 for "showAlertChangePassword".
 * Unknown names are skipped, absent keys leave their field null, and the last of repeated keys
 * wins. toJson always writes both keys in that order and throws on a null DTO.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlertSettingPatchInputRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AlertSettingPatchInputRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username",
      "showAlertChangePassword")

  /**
   * Shared by both fields because they have the same type and no qualifier annotations.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "username")

  override fun fromJson(reader: JsonReader): AlertSettingPatchInputRequestDto {
    var username: String? = null
    var showAlertChangePassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> username = stringAdapter.fromJson(reader)
        // Reuses the username adapter, since the value is also read as a String.
        1 -> showAlertChangePassword = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlertSettingPatchInputRequestDto(
        username = username,
        showAlertChangePassword = showAlertChangePassword
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlertSettingPatchInputRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("showAlertChangePassword")
    stringAdapter.toJson(writer, value_.showAlertChangePassword)
    writer.endObject()
  }

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("AlertSettingPatchInputRequestDto")
      .append(')') }
}
