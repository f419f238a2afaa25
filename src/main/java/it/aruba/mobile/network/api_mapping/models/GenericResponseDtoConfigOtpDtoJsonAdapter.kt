/*
 * Serializes GenericResponseDtoConfigOtpDto, whose data property is a list of ConfigOtp, to and
 * from JSON objects keyed meta, data and errors. The two list properties get adapters built from
 * parameterized List types, so each element goes through its element type's adapter. Parsing
 * tracks the keys it has seen in a mask. The mask chooses between a direct constructor call and
 * the reflective defaults constructor, whose reference is cached in a volatile field after first
 * use.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GenericResponseDtoConfigOtpDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoConfigOtpDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  /**
   * Moshi needs the parameterized type, not List::class.java alone, to know that the elements are
   * ConfigOtp.
   */
  private val nullableListOfConfigOtpAdapter: JsonAdapter<List<ConfigOtp>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ConfigOtp::class.java),
      emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
      emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoConfigOtpDto>? = null

  /**
   * 52 equals 21 prefix characters, 30 for the class name and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) { append("GeneratedJsonAdapter(").append("GenericResponseDtoConfigOtpDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoConfigOtpDto {
    var meta: MetaDto? = null
    var `data`: List<ConfigOtp>? = null
    var errors: List<BusinessErrorDto>? = null
    // A key that appears with a JSON null still clears its bit, so that property is passed null
    // explicitly rather than defaulted; both give null for this class.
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
          `data` = nullableListOfConfigOtpAdapter.fromJson(reader)
          mask = mask and 0b1111_1101
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0b1111_1011
        }
      }
    }
    reader.endObject()
    if (mask == 0b1111_1000) {
      @Suppress("UNCHECKED_CAST")
      return GenericResponseDtoConfigOtpDto(
          meta = meta,
          `data` = `data`,
          errors = errors
      )
    } else {
      // Some fields were absent: let the synthetic defaults constructor fill them from the mask
      val localConstructor: Constructor<GenericResponseDtoConfigOtpDto> =
          this.constructorRef ?:
          GenericResponseDtoConfigOtpDto::class.java.getDeclaredConstructor(MetaDto::class.java,
              List::class.java, List::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // Argument order must match the getDeclaredConstructor signature: the three properties, the
      // Int mask, then the marker passed as null.
      return localConstructor.newInstance(
          meta,
          `data`,
          errors,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: GenericResponseDtoConfigOtpDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three names are always written; whether null values appear in the output depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, `value_`.meta)
    writer.name("data")
    nullableListOfConfigOtpAdapter.toJson(writer, `value_`.`data`)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, `value_`.errors)
    writer.endObject()
  }
}
