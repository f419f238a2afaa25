/*
 * Reads and writes the blacklist wrapper as a JSON object whose only known key is content, handing
 * the list to a Moshi adapter for List of BlackListMimeTypeDto. Unknown keys are skipped. An
 * absent content key falls back to the class default through a cached reflective constructor.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BlackListMimeTypesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BlackListMimeTypesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val listOfBlackListMimeTypeDtoAdapter:
      JsonAdapter<List<BlackListMimeTypeDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BlackListMimeTypeDto::class.java), emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<BlackListMimeTypesDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BlackListMimeTypesDto)"

  override fun fromJson(reader: JsonReader): BlackListMimeTypesDto {
    var content: List<BlackListMimeTypeDto>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null list is rejected, unlike an absent key, which gets the default.
          content = listOfBlackListMimeTypeDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("content", "content", reader)
          // With only one defaultable parameter, assigning the cleared-bit value has the same
          // effect as masking the bit off.
          mask = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If content never appeared, mask stays -1 and the synthetic constructor is called with bit 0
    // set, so content becomes the empty arrayListOf() default.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BlackListMimeTypesDto(
          content = content!!
      )
    }

    // The reflective lookup is stored in the volatile field, so a race between threads only
    // repeats the lookup.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<BlackListMimeTypesDto> =
        this.constructorRef ?: BlackListMimeTypesDto::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        content,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: BlackListMimeTypesDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    listOfBlackListMimeTypeDtoAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
