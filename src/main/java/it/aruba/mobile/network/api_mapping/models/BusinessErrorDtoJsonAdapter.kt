/*
 * Maps BusinessErrorDto to and from a JSON object with the optional keys code, message and
 * detailedMessage, all through one nullable String adapter. While reading, each recognized key
 * clears a bit in a mask, and unknown keys are skipped along with their values. If all three keys
 * were seen, the primary constructor is called; otherwise a default-arguments constructor is found
 * once by reflection and cached. Writing emits all three keys in that order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BusinessErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BusinessErrorDto>() {

  /**
   * Positions 0, 1 and 2 in this list are the cases handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "detailedMessage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<BusinessErrorDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BusinessErrorDto)"

  override fun fromJson(reader: JsonReader): BusinessErrorDto {
    var code: String? = null
    var message: String? = null
    var detailedMessage: String? = null
    // -1 has all 32 bits set; code clears 0x1, message clears 0x2 and detailedMessage clears 0x4.
    var oppositeCount = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader) // @Json(name = "code")
          oppositeCount = oppositeCount and 0x00000001.inv()
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader) // @Json(name = "message")
          oppositeCount = oppositeCount and 0x00000002.inv()
        }
        2 -> {
          detailedMessage = nullableStringAdapter.fromJson(reader) // @Json(name = "detailedMessage")
          oppositeCount = oppositeCount and 0x00000004.inv()
        }
        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 is -1 with the low three bits cleared. An empty object {} leaves the mask at -1,
    // so every parameter takes its default of null through the reflective constructor.
    if (oppositeCount == 0xFFFFFFF8.toInt()) {
      return BusinessErrorDto(
          code = code,
          message = message,
          detailedMessage = detailedMessage
      )
    } else {
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        localConstructorRef = BusinessErrorDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        constructorRef = localConstructorRef
      }
      // The mask goes in as the Int parameter and null as the trailing marker argument, matching
      // the parameter types looked up above.
      return localConstructorRef.newInstance(
          code,
          message,
          detailedMessage,
          oppositeCount,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BusinessErrorDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("detailedMessage")
    nullableStringAdapter.toJson(writer, value_.detailedMessage)
    writer.endObject()
  }
}
