/*
 * Converts GenericResponseDtoMessageDetailDto to and from a JSON object with the keys "meta",
 * "data" and "errors", using one nested Moshi adapter for each field. fromJson reads the keys in
 * whatever order they arrive and marks each key it finds by clearing a bit in a mask. When a key
 * is missing, it builds the object through Kotlin's default-argument constructor, which it looks
 * up by reflection once. toJson always writes the three names in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

/**
 * @see GenericResponseDtoMessageDetailDto
 */
class GenericResponseDtoMessageDetailDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenericResponseDtoMessageDetailDto>() {
  /**
   * selectName returns the position in this list, which the branches 0, 1 and 2 below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data",
      "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
      moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

  private val nullableMessageDetailDtoAdapter:
      JsonAdapter<MessageDetailDto?> =
      moshi.adapter<MessageDetailDto?>(MessageDetailDto::class.java, emptySet(),
      "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java,
      BusinessErrorDto::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoMessageDetailDto>? =
      null

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoMessageDetailDto").append(')')
  }

  override fun fromJson(reader: JsonReader): GenericResponseDtoMessageDetailDto {
    var meta: MetaDto? = null
    var data: MessageDetailDto? = null
    var errors: List<BusinessErrorDto>? = null
    // -1 sets every bit, so any field whose bit is never cleared will take its declared default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The name and the full value of any unrecognised key are skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask = mask and 0x0001.inv()
        }
        1 -> {
          data = nullableMessageDetailDtoAdapter.fromJson(reader)
          mask = mask and 0x0002.inv()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0x0004.inv()
        }
      }
    }
    reader.endObject()
    // The fast path applies only when meta, data and errors all appeared. Example: a body with
    // "meta" and "errors" ends with a mask of 0xfffffffa, where bit 1 is still set, so data falls
    // back to its null default.
    if (mask == 0xfffffff8.toInt()) {
      return GenericResponseDtoMessageDetailDto(
          meta = meta,
          data = data,
          errors = errors
      )
    } else {
      // The reflective lookup happens only the first time a key is missing; @Volatile lets other
      // threads see the cached constructor.
      val localConstructor: Constructor<GenericResponseDtoMessageDetailDto>? = this.constructorRef
          ?: GenericResponseDtoMessageDetailDto::class.java.getDeclaredConstructor(
              MetaDto::class.java, MessageDetailDto::class.java, List::class.java,
              kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      // The final null fills the marker parameter that the default-argument constructor signature
      // requires.
      return localConstructor!!.newInstance(
          meta, 
          data, 
          errors, 
          mask,
          null 
      )
    }
  }

  /**
   * A null value raises an exception; callers that need to write JSON null must wrap this adapter
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: GenericResponseDtoMessageDetailDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    nullableMessageDetailDtoAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
