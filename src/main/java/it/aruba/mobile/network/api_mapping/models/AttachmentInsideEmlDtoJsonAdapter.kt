/*
 * Converts AttachmentInsideEmlDto to and from JSON objects with the keys filename, contentType,
 * size, position, inputStream and isImage, handing each value to a per-type adapter obtained from
 * Moshi at construction. fromJson accepts the keys in any order and records in a bitmask which
 * ones appeared. When all appeared it calls the primary constructor; otherwise it calls a cached
 * reflective constructor that fills in the missing parameters with the class's defaults. toJson
 * writes all six keys in the fixed order above.
 */
package it.aruba.mobile.network.api_mapping.models

import java.io.InputStream
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentInsideEmlDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentInsideEmlDto>() {

  /**
   * selectName returns the index of the matched name in this list, so the order here must match
   * the when branches in fromJson; -1 means a key not in the list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filename", "contentType", "size", "position", "inputStream", "isImage")

  /**
   * The same nullable String adapter serves both filename and position.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "filename")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contentType")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "size")
  private val nullableInputStreamAdapter: JsonAdapter<InputStream?> = moshi.adapter(InputStream::class.java, emptySet(), "inputStream")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isImage")

  /**
   * Filled lazily with the default-arguments constructor and volatile so other threads see the
   * stored value; concurrent first calls may each do the lookup, and the last write replaces the
   * earlier one.
   */
  @Volatile
  private var constructorRef: Constructor<AttachmentInsideEmlDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AttachmentInsideEmlDto)"

  override fun fromJson(reader: JsonReader): AttachmentInsideEmlDto {
    var filename: String? = null
    var contentType: String? = null
    var size: Long? = 0L
    var position: String? = null
    var inputStream: InputStream? = null
    var isImage: Boolean? = false
    // Starts with every bit set, and each key read clears its own bit (filename bit 0 through
    // isImage bit 5), so a bit still set marks a parameter that was absent.
    var oppositeCount = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          filename = nullableStringAdapter.fromJson(reader) // @Json(name = "filename")
          oppositeCount = oppositeCount and 0x00000001.inv()
        }
        1 -> {
          // A JSON null for this non-null property stops parsing through Util.missingProperty
          // rather than passing null on; size and isImage behave the same.
          contentType =
              stringAdapter.fromJson(reader) ?: throw Util.missingProperty("contentType", "contentType", reader) // @Json(name = "contentType")
          oppositeCount = oppositeCount and 0x00000002.inv()
        }
        2 -> {
          size = longAdapter.fromJson(reader) ?: throw Util.missingProperty("size", "size", reader) // @Json(name = "size")
          oppositeCount = oppositeCount and 0x00000004.inv()
        }
        3 -> {
          position = nullableStringAdapter.fromJson(reader) // @Json(name = "position")
          oppositeCount = oppositeCount and 0x00000008.inv()
        }
        4 -> {
          inputStream = nullableInputStreamAdapter.fromJson(reader) // @Json(name = "inputStream")
          oppositeCount = oppositeCount and 0x00000010.inv()
        }
        5 -> {
          isImage = booleanAdapter.fromJson(reader) ?: throw Util.missingProperty("isImage", "isImage", reader) // @Json(name = "isImage")
          oppositeCount = oppositeCount and 0x00000020.inv()
        }

        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six bits cleared leaves 0xFFFFFFC0. JSON with only filename and size gives -1 & ~1 & ~4
    // = 0xFFFFFFFA, which fails this test and takes the reflective path.
    if (oppositeCount == 0xFFFFFFC0.toInt()) {
      return AttachmentInsideEmlDto(
          filename = filename,
          contentType = contentType!!,
          size = size!!,
          position = position,
          inputStream = inputStream,
          isImage = isImage!!
      )
    } else {
      // The mask becomes the Int argument of Kotlin's default-arguments constructor. Parameters
      // whose bit is still set receive the defaults declared in AttachmentInsideEmlDto, the others
      // take the values read here, and the trailing null fills the marker parameter.
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        localConstructorRef = AttachmentInsideEmlDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            String::class.java,
            InputStream::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        constructorRef = localConstructorRef
      }
      return localConstructorRef.newInstance(
          filename,
          contentType,
          size,
          position,
          inputStream,
          isImage,
          oppositeCount,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AttachmentInsideEmlDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filename")
    nullableStringAdapter.toJson(writer, value_.filename)
    writer.name("contentType")
    stringAdapter.toJson(writer, value_.contentType)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("position")
    nullableStringAdapter.toJson(writer, value_.position)
    writer.name("inputStream")
    nullableInputStreamAdapter.toJson(writer, value_.inputStream)
    writer.name("isImage")
    booleanAdapter.toJson(writer, value_.isImage)
    writer.endObject()
  }
}
