/*
 * Reads and writes a mime-type blacklist entry as a JSON object with the string keys extension and
 * mimetype. fromJson walks the object once, storing each known key and clearing one mask bit per
 * key. It then picks either the plain constructor or a cached reflective one, depending on which
 * bits remain set. toJson writes both keys in fixed order through the same string adapter.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BlackListMimeTypeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BlackListMimeTypeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("extension", "mimetype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "extension")

  @Volatile
  private var constructorRef: Constructor<BlackListMimeTypeDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BlackListMimeTypeDto)"

  override fun fromJson(reader: JsonReader): BlackListMimeTypeDto {
    var extension: String? = null
    var mimetype: String? = null
    // Bit 0 tracks extension and bit 1 tracks mimetype, and a set bit means the key was not seen;
    // reading only extension leaves 0xfffffffe, so bit 1 stays set.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here with unexpectedNull, while an absent key only leaves
          // its bit set.
          extension = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("extension", "extension", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          mimetype = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("mimetype", "mimetype", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared; any other value goes to the synthetic Kotlin
    // constructor, which uses the mask to choose which parameters take their defaults.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BlackListMimeTypeDto(
          extension = extension!!,
          mimetype = mimetype!!
      )
    }

    // The reflective lookup is stored in the volatile field, so two threads racing only repeat the
    // lookup.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<BlackListMimeTypeDto> =
        this.constructorRef ?: BlackListMimeTypeDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        extension,
        mimetype,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: BlackListMimeTypeDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extension")
    stringAdapter.toJson(writer, value.extension)
    writer.name("mimetype")
    stringAdapter.toJson(writer, value.mimetype)
    writer.endObject()
  }
}
