/*
 * Reads and writes GenericResponseDtoApiKeysDto as a JSON object with the keys meta, data and
 * errors, using one Moshi adapter per property for the nested values. fromJson matches each key by
 * index and clears that key's bit in an integer mask. After the object ends, it calls the primary
 * constructor, or, if any key was missing, a cached reflective constructor that applies the
 * class's null defaults. toJson does the reverse and emits all three keys.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GenericResponseDtoApiKeysDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoApiKeysDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  private val nullableApiKeysAdapter: JsonAdapter<ApiKeys?> = moshi.adapter(ApiKeys::class.java,
      emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
      emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoApiKeysDto>? = null

  /**
   * The capacity 50 is the exact output length: 21 characters of prefix, 28 of class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(50) { append("GeneratedJsonAdapter(").append("GenericResponseDtoApiKeysDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoApiKeysDto {
    var meta: MetaDto? = null
    var `data`: ApiKeys? = null
    var errors: List<BusinessErrorDto>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask = mask and 0b1111_1110
        }
        1 -> {
          `data` = nullableApiKeysAdapter.fromJson(reader)
          mask = mask and 0b1111_1101
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0b1111_1011
        }
      }
    }
    reader.endObject()
    // Example: a body with only meta and errors yields 254 and 251, which is 250. Bit 1 is still
    // set, so the else branch runs and data takes its default null. An empty object leaves the
    // mask at -1, so every property defaults.
    if (mask == 0b1111_1000) {
      @Suppress("UNCHECKED_CAST")
      return GenericResponseDtoApiKeysDto(
          meta = meta,
          `data` = `data`,
          errors = errors
      )
    } else {
      // Some fields were absent: let the synthetic defaults constructor fill them from the mask
      val localConstructor: Constructor<GenericResponseDtoApiKeysDto> =
          this.constructorRef ?:
          GenericResponseDtoApiKeysDto::class.java.getDeclaredConstructor(MetaDto::class.java,
              ApiKeys::class.java, List::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      return localConstructor.newInstance(
          meta,
          `data`,
          errors,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: GenericResponseDtoApiKeysDto?) {
    // Null input is rejected here; wrapping the adapter with Moshi's nullSafe handles null before
    // this method is reached.
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, `value_`.meta)
    writer.name("data")
    nullableApiKeysAdapter.toJson(writer, `value_`.`data`)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, `value_`.errors)
    writer.endObject()
  }
}
