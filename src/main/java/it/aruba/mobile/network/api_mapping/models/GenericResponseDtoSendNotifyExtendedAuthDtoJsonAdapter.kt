/*
 * Converts GenericResponseDtoSendNotifyExtendedAuthDto between JSON and objects with Moshi,
 * handing meta, data and errors to child adapters fetched once in the constructor. fromJson
 * accepts keys in any order and records in a bit mask which ones appeared. It uses that mask to
 * pick the primary constructor or the defaults constructor. toJson writes the three names in a
 * fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class GenericResponseDtoSendNotifyExtendedAuthDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoSendNotifyExtendedAuthDto>() {
  /**
   * The position of each name in this list is the index selectName returns, so meta is 0, data 1
   * and errors 2, and the when branches in fromJson depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  private val nullableResultParamAdapter: JsonAdapter<ResultParam?> =
      moshi.adapter(ResultParam::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
      emptySet(), "errors")

  /**
   * The synthetic defaults constructor is looked up reflectively once and then cached; Volatile
   * makes the cached reference visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoSendNotifyExtendedAuthDto>? = null

  override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoSendNotifyExtendedAuthDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoSendNotifyExtendedAuthDto {
    var meta: MetaDto? = null
    var data: ResultParam? = null
    var errors: List<BusinessErrorDto>? = null
    // Starts with all bits set, and clearing bit n marks parameter n as supplied; for example,
    // reading only data clears bit 1, leaving 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          data = nullableResultParamAdapter.fromJson(reader)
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
    // A key present with a JSON null value still clears its bit; for example, input with only meta
    // and errors leaves 0xfffffffa and takes the reflective path.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GenericResponseDtoSendNotifyExtendedAuthDto(meta, data, errors)
    } else {
      val localConstructor: Constructor<GenericResponseDtoSendNotifyExtendedAuthDto> =
          this.constructorRef ?: GenericResponseDtoSendNotifyExtendedAuthDto::class.java.getDeclaredConstructor(MetaDto::class.java, ResultParam::class.java, List::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // Bits still set tell the synthetic constructor which parameters take their default value;
      // the trailing null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(meta, data, errors, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GenericResponseDtoSendNotifyExtendedAuthDto?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value_.meta)
    writer.name("data")
    nullableResultParamAdapter.toJson(writer, value_.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
