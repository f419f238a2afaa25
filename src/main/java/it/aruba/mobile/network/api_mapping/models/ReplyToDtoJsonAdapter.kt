/*
 * Reads and writes ReplyToDto as a JSON object with optional email and name strings. fromJson
 * records in a bitmask which names appeared. With both present it calls the ordinary constructor;
 * otherwise a cached reflective constructor receives the mask, so absent properties take their
 * declared defaults. toJson always writes both names.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class ReplyToDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReplyToDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  @Volatile
  private var constructorRef: Constructor<ReplyToDto>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter").append('(').append("ReplyToDto").append(')') }

  override fun fromJson(reader: JsonReader): ReplyToDto {
    var email: String? = null
    var name: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so null replaces the default; a repeated
          // name keeps the last value.
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // From -1, clearing bits 0 and 1 gives binary ...11111100, which is -4; with only email
    // present the mask stays -2 and the path below runs.
    if (mask0 == -4) {
      // All properties were present.
      return ReplyToDto(
          email = email,
          name = name
      )
    }
    // Absent properties keep their defaults through the synthetic constructor.
    val localConstructor: Constructor<ReplyToDto> = this.constructorRef
        ?: ReplyToDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set mask bits mark the arguments to replace with defaults; the trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(email, name, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ReplyToDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
