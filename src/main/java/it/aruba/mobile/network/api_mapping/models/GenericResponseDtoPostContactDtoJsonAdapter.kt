/*
 * Maps GenericResponseDtoPostContactDto to and from a JSON object with meta, data and errors,
 * delegating each value to a nested Moshi adapter. Reading tracks the keys it meets in a bit mask;
 * if any is missing, a cached reflective constructor is used so the data class defaults apply.
 * Writing always emits the three keys in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class GenericResponseDtoPostContactDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<GenericResponseDtoPostContactDto>() {
  /**
   * selectName returns the position in this list, so the order must match the branches 0, 1 and 2
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

  private val nullablePostContactAdapter: JsonAdapter<PostContact?> = moshi.adapter<PostContact?>(PostContact::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoPostContactDto>? = null

  /**
   * 54 is the exact result length: 21 characters of prefix, 32 of class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoPostContactDto").append(')')
    }

  override fun fromJson(reader: JsonReader): GenericResponseDtoPostContactDto {
    var meta0: MetaDto? = null
    var data1: PostContact? = null
    var errors2: List<BusinessErrorDto>? = null
    // A set bit means "not seen"; the read branches clear bits 0, 1 and 2 for meta, data and
    // errors.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // meta
          meta0 = this.nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // data
          data1 = this.nullablePostContactAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // errors
          errors2 = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          // Clearing happens even when the value is JSON null, so null then goes to the
          // constructor directly.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal to -1 with the low three bits cleared, meaning every key was present and no default is
    // needed.
    if (mask0 == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return GenericResponseDtoPostContactDto(
          meta0,
          data1,
          errors2
      )
    } else {
      // With a key absent, say errors, the mask is 0xfffffffc and the synthetic constructor
      // applies that property's default, which in GenericResponseDtoPostContactDto is null. The
      // lookup result is cached in constructorRef for later calls.
      val localConstructor: Constructor<GenericResponseDtoPostContactDto> = this.constructorRef
          ?: GenericResponseDtoPostContactDto::class.java.getDeclaredConstructor(MetaDto::class.java,
              PostContact::class.java, List::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      return localConstructor.newInstance(
          meta0,
          data1,
          errors2,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: GenericResponseDtoPostContactDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Field order in the output is fixed as meta, data, errors, regardless of input order.
    writer.beginObject()
    writer.name("meta")
    this.nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    this.nullablePostContactAdapter.toJson(writer, value.`data`)
    writer.name("errors")
    this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
