/*
 * Converts JSON objects with the keys meta, data and errors to and from
 * GenericResponseDtoActivationCodeDto, mapping the data key to the activationCodeData property.
 * fromJson passes each recognised key's value to a nested adapter obtained from Moshi at
 * construction. It records in a bit mask which keys appeared, and the mask then selects either the
 * plain constructor or a cached reflective defaults constructor. toJson writes the three keys in
 * fixed order through the same nested adapters.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GenericResponseDtoActivationCodeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoActivationCodeDto>() {
  /**
   * The order here sets the indices that selectName returns: 0 for meta, 1 for data and 2 for
   * errors, which the when branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  private val nullableActivationCodeDataAdapter: JsonAdapter<ActivationCodeData?> =
      moshi.adapter(ActivationCodeData::class.java, emptySet(), "activationCodeData")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
      emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoActivationCodeDto>? = null

  override fun toString(): String = buildString(57) { append("GeneratedJsonAdapter(").append("GenericResponseDtoActivationCodeDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoActivationCodeDto {
    var meta: MetaDto? = null
    var activationCodeData: ActivationCodeData? = null
    var errors: List<BusinessErrorDto>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unrecognised keys are skipped together with their values instead of failing the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask = mask and 0b1111_1110
        }
        1 -> {
          activationCodeData = nullableActivationCodeDataAdapter.fromJson(reader)
          mask = mask and 0b1111_1101
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0b1111_1011
        }
      }
    }
    reader.endObject()
    // Example: with all three keys, -1 and 254 gives 254, then 252, then 248, which is
    // 0b1111_1000. A repeated key overwrites its earlier value and leaves the mask unchanged.
    if (mask == 0b1111_1000) {
      @Suppress("UNCHECKED_CAST")
      return GenericResponseDtoActivationCodeDto(
          meta = meta,
          activationCodeData = activationCodeData,
          errors = errors
      )
    } else {
      // Some fields were absent: let the synthetic defaults constructor fill them from the mask
      val localConstructor: Constructor<GenericResponseDtoActivationCodeDto> =
          this.constructorRef ?:
          GenericResponseDtoActivationCodeDto::class.java.getDeclaredConstructor(MetaDto::class.java,
              ActivationCodeData::class.java, List::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // Bits still set in the mask tell the synthetic constructor which parameters take their
      // declared defaults; null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          meta,
          activationCodeData,
          errors,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: GenericResponseDtoActivationCodeDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, `value_`.meta)
    writer.name("data")
    nullableActivationCodeDataAdapter.toJson(writer, `value_`.activationCodeData)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, `value_`.errors)
    writer.endObject()
  }
}
