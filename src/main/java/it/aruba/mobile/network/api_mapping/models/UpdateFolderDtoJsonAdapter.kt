/*
 * Converts UpdateFolderDto to and from JSON while keeping the Kotlin default of destinationPath.
 * fromJson uses a bit mask to record whether the key was present. If it was, fromJson calls the
 * primary constructor directly; otherwise it calls the defaults constructor, which is found by
 * reflection and cached in constructorRef. toJson always hands destinationPath, null included, to
 * the nullable string adapter.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("RedundantNullableReturnType", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class UpdateFolderDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateFolderDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("destinationPath")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "destinationPath")

  /**
   * Volatile so that a constructor found on one thread is seen by others; a race only repeats the
   * lookup and still yields the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateFolderDto>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UpdateFolderDto").append(')') }

  public override fun fromJson(reader: JsonReader): UpdateFolderDto {
    var destinationPath: String? = null
    // All bits start set; bit 0 is cleared when destinationPath is read, and a bit still set tells
    // the defaults constructor to use the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          destinationPath = nullableStringAdapter.fromJson(reader)
          // Clearing the bit marks the key as present even when its value is JSON null, so an
          // explicit null is kept as read.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With the key present the mask equals 0xfffffffe.toInt(), which is -2, so no reflection is
    // needed.
    if (mask0 == 0xfffffffe.toInt()) {
      // Every parameter with a default was read from the JSON
      return UpdateFolderDto(
          destinationPath = destinationPath
      )
    }
    // The parameters are the property, the mask int and Moshi's default-constructor marker. For
    // input {}, the mask stays -1 and is passed with a null marker, so destinationPath takes its
    // default.
    @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<UpdateFolderDto> =
        this.constructorRef ?:
        UpdateFolderDto::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        destinationPath,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: UpdateFolderDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("destinationPath")
    nullableStringAdapter.toJson(writer, value.destinationPath)
    writer.endObject()
  }
}
