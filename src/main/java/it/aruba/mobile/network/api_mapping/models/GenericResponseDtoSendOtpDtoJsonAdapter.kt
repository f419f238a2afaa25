/*
 * Maps GenericResponseDtoSendOtpDto to and from JSON through Moshi, using one child adapter per
 * field, each built at construction. Reading walks the object once, skips unknown keys with their
 * values, and tracks present keys in mask0. That mask decides between the plain constructor and a
 * cached reflective one. Writing emits meta, data and errors in that order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class GenericResponseDtoSendOtpDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoSendOtpDto>() {
  /**
   * Positions in this list are the indices selectName returns in fromJson, and -1 means a name
   * outside the list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  private val nullableSendOtpDtoAdapter: JsonAdapter<SendOtpDto?> =
      moshi.adapter(SendOtpDto::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
      emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoSendOtpDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoSendOtpDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoSendOtpDto {
    var meta: MetaDto? = null
    var data: SendOtpDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Bit 0 is meta, bit 1 is data and bit 2 is errors; a bit is cleared when its key is read, so
    // an empty object keeps the mask at -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          data = nullableSendOtpDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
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
    // 0xfffffff8 means bits 0 to 2 are all cleared; for example, input with only data gives
    // 0xfffffffd and takes the else branch.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GenericResponseDtoSendOtpDto(meta, data, errors)
    } else {
      // The constructor lookup runs only on the first input with a missing key, after which
      // constructorRef is reused; its parameters are the three fields, the int mask and the
      // marker.
      val localConstructor: Constructor<GenericResponseDtoSendOtpDto> =
          this.constructorRef ?: GenericResponseDtoSendOtpDto::class.java.getDeclaredConstructor(MetaDto::class.java,
          SendOtpDto::class.java, List::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      return localConstructor.newInstance(meta, data, errors, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GenericResponseDtoSendOtpDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value_.meta)
    writer.name("data")
    nullableSendOtpDtoAdapter.toJson(writer, value_.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
