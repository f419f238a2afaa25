/*
 * Converts GenericResponseDtoPolling2FADto to and from JSON objects with the keys meta, data and
 * errors, handing each value to a nested adapter obtained from the Moshi instance. fromJson
 * records in a bit mask which keys appeared, then picks between the plain constructor and a
 * reflective one that lets absent properties take their defaults. toJson writes the three keys in
 * a fixed order. The only mutable state is the cached reflective constructor.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class GenericResponseDtoPolling2FADtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<GenericResponseDtoPolling2FADto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

  private val nullableResultParamPollingsAdapter: JsonAdapter<ResultParamPollings?> = moshi.adapter<ResultParamPollings?>(ResultParamPollings::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoPolling2FADto>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoPolling2FADto").append(')')
    }

  override fun fromJson(reader: JsonReader): GenericResponseDtoPolling2FADto {
    var meta0: MetaDto? = null
    var data1: ResultParamPollings? = null
    var errors2: List<BusinessErrorDto>? = null
    // Starts with all 32 bits set, and each key read clears its own bit (meta bit 0, data bit 1,
    // errors bit 2), so any bit still set marks an absent property.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // meta
          meta0 = this.nullableMetaDtoAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so null is passed instead of the default;
          // a repeated key overwrites the earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // data
          data1 = this.nullableResultParamPollingsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // errors
          errors2 = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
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
    // 0xfffffff8 is -1 with its low three bits cleared, which happens only when all three keys
    // were seen.
    if (mask0 == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return GenericResponseDtoPolling2FADto(
          meta0,
          data1,
          errors2
      )
    } else {
      // Example: JSON holding only data leaves mask 0xfffffffd, so bits 0 and 2 tell the synthetic
      // constructor to use the defaults for meta and errors. The constructor is looked up once and
      // cached; concurrent first calls may each look it up, and the last one stored is kept.
      val localConstructor: Constructor<GenericResponseDtoPolling2FADto> = this.constructorRef ?:
          GenericResponseDtoPolling2FADto::class.java.getDeclaredConstructor(MetaDto::class.java,
              ResultParamPollings::class.java, List::class.java, Int::class.javaPrimitiveType,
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

  override fun toJson(writer: JsonWriter, `value`: GenericResponseDtoPolling2FADto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three names are written even when a property is null, so the output always carries meta,
    // data and errors.
    writer.beginObject()
    writer.name("meta")
    this.nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    this.nullableResultParamPollingsAdapter.toJson(writer, value.`data`)
    writer.name("errors")
    this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
