/*
 * Moshi adapter that reads and writes AlertSettingGetInputRequestDto as a JSON object with one
 * "username" field. fromJson matches each name against the prebuilt options, skips unknown names
 * and leaves username null when the key is absent. toJson always writes the key and throws on a
 * null DTO.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlertSettingGetInputRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AlertSettingGetInputRequestDto>() {
  /**
   * Options pre-encodes the names, so selectName returns 0 for "username" and -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "username")

  override fun fromJson(reader: JsonReader): AlertSettingGetInputRequestDto {
    var username: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "username" key overwrites the earlier value, so the last one wins.
        0 -> username = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlertSettingGetInputRequestDto(
        username = username
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlertSettingGetInputRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AlertSettingGetInputRequestDto").append(')') }
}
