/*
 * Reads and writes BodyContentDto as a JSON object with the optional keys content and formatType,
 * both handled by one nullable String adapter. fromJson tracks in a bitmask which keys appeared.
 * It uses the primary constructor when both appeared, otherwise a cached reflective
 * default-arguments constructor. toJson always writes both keys, content first.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BodyContentDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BodyContentDto>() {

  private val options: JsonReader.Options = JsonReader.Options.of("content", "formatType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "content")

  /**
   * Cached on first use of the reflective path; volatile so other threads see the stored value.
   */
  @Volatile
  private var constructorRef: Constructor<BodyContentDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BodyContentDto)"

  override fun fromJson(reader: JsonReader): BodyContentDto {
    var content: String? = null
    var formatType: String? = null
    // Bit 0 is cleared when content is read and bit 1 when formatType is read; unknown keys leave
    // the mask unchanged.
    var oppositeCount = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader) // @Json(name = "content")
          oppositeCount = oppositeCount and 0x00000001.inv()
        }
        1 -> {
          formatType = nullableStringAdapter.fromJson(reader) // @Json(name = "formatType")
          oppositeCount = oppositeCount and 0x00000002.inv()
        }
        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC means both keys were present. For {"content":"x"} the mask is 0xFFFFFFFE, so the
    // reflective constructor runs and formatType, whose bit is still set, takes its default of
    // null.
    if (oppositeCount == 0xFFFFFFFC.toInt()) {
      return BodyContentDto(
          content = content,
          formatType = formatType
      )
    } else {
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        localConstructorRef = BodyContentDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        constructorRef = localConstructorRef
      }
      return localConstructorRef.newInstance(
          content,
          formatType,
          oppositeCount,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BodyContentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("formatType")
    nullableStringAdapter.toJson(writer, value_.formatType)
    writer.endObject()
  }
}
