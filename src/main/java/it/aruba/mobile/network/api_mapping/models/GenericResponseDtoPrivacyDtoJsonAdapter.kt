/*
 * Reads and writes GenericResponseDtoPrivacyDto as a JSON object with meta, data and errors, each
 * value going through its own nested Moshi adapter. fromJson notes the seen keys in a bit mask and
 * calls the plain constructor only when all three appeared; otherwise it calls a cached reflective
 * constructor that fills defaults. toJson writes every key in fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class GenericResponseDtoPrivacyDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<GenericResponseDtoPrivacyDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

  private val nullablePrivacyDtoAdapter: JsonAdapter<PrivacyDto?> = moshi.adapter<PrivacyDto?>(PrivacyDto::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoPrivacyDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoPrivacyDto").append(')')
    }

  override fun fromJson(reader: JsonReader): GenericResponseDtoPrivacyDto {
    var meta0: MetaDto? = null
    var data1: PrivacyDto? = null
    var errors2: List<BusinessErrorDto>? = null
    // Bits 0, 1 and 2 stand for meta, data and errors; each starts set and is cleared once its key
    // is read.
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
          data1 = this.nullablePrivacyDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // errors
          errors2 = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          // A duplicated key simply replaces the earlier value, and the bit stays cleared.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are skipped so that the next hasNext and selectName see
          // the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only when all three bits are cleared does the mask equal 0xfffffff8.
    if (mask0 == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return GenericResponseDtoPrivacyDto(
          meta0,
          data1,
          errors2
      )
    } else {
      // Any absent key leaves its bit set; for example, an empty object keeps mask -1, so all
      // three properties take the class defaults, which are null here.
      val localConstructor: Constructor<GenericResponseDtoPrivacyDto> = this.constructorRef ?:
          GenericResponseDtoPrivacyDto::class.java.getDeclaredConstructor(MetaDto::class.java,
              PrivacyDto::class.java, List::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // The final null occupies the DefaultConstructorMarker slot, which only sets this
      // constructor's signature apart from the public one.
      return localConstructor.newInstance(
          meta0,
          data1,
          errors2,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: GenericResponseDtoPrivacyDto?) {
    // A null value is rejected instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    this.nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    this.nullablePrivacyDtoAdapter.toJson(writer, value.`data`)
    writer.name("errors")
    this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
