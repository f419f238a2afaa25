/*
 * Converts RefreshTokenDto to and from a one-field JSON object whose "refreshToken" string is
 * required and non-null. With no defaulted property, fromJson calls the constructor directly
 * without a mask.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RefreshTokenDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RefreshTokenDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("refreshToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "refreshToken")

  override fun toString(): String = "GeneratedJsonAdapter(RefreshTokenDto)"

  override fun fromJson(reader: JsonReader): RefreshTokenDto {
    var refreshToken: String? = null
    reader.beginObject()
    // Unknown names are skipped, and a repeated "refreshToken" keeps its last value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while a missing name fails later
        // at construction with missingProperty.
        0 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
            "refreshToken", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RefreshTokenDto(
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RefreshTokenDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refreshToken")
    // The name is always followed by a string value here, since the property cannot hold null.
    stringAdapter.toJson(writer, value.refreshToken)
    writer.endObject()
  }
}
