/*
 * Converts a password-change request to and from a JSON object with three required string keys.
 * fromJson collects each key through one shared String adapter and builds the object only after
 * the whole JSON object is consumed, so key order in the input does not matter. toJson writes the
 * keys in the order username, oldpassword, newpassword.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChangePasswordInputRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChangePasswordInputRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "oldpassword",
      "newpassword")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  override fun toString(): String = "GeneratedJsonAdapter(ChangePasswordInputRequestDto)"

  override fun fromJson(reader: JsonReader): ChangePasswordInputRequestDto {
    var username: String? = null
    var oldpassword: String? = null
    var newpassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails at once with unexpectedNull, naming the key.
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        1 -> oldpassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oldpassword",
            "oldpassword", reader)
        2 -> newpassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newpassword",
            "newpassword", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With no defaults there is no mask, so any value still null here was absent, and
    // missingProperty reports the first one checked in the order username, oldpassword,
    // newpassword.
    return ChangePasswordInputRequestDto(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        oldpassword = oldpassword ?: throw Util.missingProperty("oldpassword", "oldpassword", reader),
        newpassword = newpassword ?: throw Util.missingProperty("newpassword", "newpassword", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ChangePasswordInputRequestDto?) {
    // Null handling is left to a nullSafe() wrapper, and this adapter accepts only non-null
    // values.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("oldpassword")
    stringAdapter.toJson(writer, value.oldpassword)
    writer.name("newpassword")
    stringAdapter.toJson(writer, value.newpassword)
    writer.endObject()
  }
}
