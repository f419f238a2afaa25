/*
 * Converts GenericResponseDtoAccountDto to and from JSON objects keyed meta, data and errors,
 * handing each value to a nested adapter obtained from Moshi at construction. Reading walks the
 * object once, storing each recognised value and clearing one bit in a mask. When all three keys
 * were seen, the plain constructor builds the result; otherwise a reflectively found defaults
 * constructor is used, cached on first need in a volatile field. Writing emits the keys in fixed
 * order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class GenericResponseDtoAccountDtoJsonAdapter (
  moshi: Moshi
) : JsonAdapter<GenericResponseDtoAccountDto>() {

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoAccountDto>? = null

  /**
   * selectName returns a name's index in this list, so this order must match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
      moshi.adapter(
    MetaDto::class.java, emptySet(),
          "meta"
    )

  private val nullableAccountDtoAdapter: JsonAdapter<AccountDto?> =
      moshi.adapter(
    AccountDto::class.java, emptySet(),
          "data"
    )

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(
    Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
    emptySet(), "errors"
    )

        override fun toString(): String = buildString(
    50
  ) {
    append("GeneratedJsonAdapter(").append("GenericResponseDtoAccountDto").append(')')
  }

  override fun fromJson(reader: JsonReader): GenericResponseDtoAccountDto {
  var meta: MetaDto? = null
    var data: AccountDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Starts with every bit set: bit 0 stands for meta, bit 1 for data and bit 2 for errors, and a
    // bit still set later means use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          data = nullableAccountDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // True only when all three keys appeared, even as explicit null; if only data came, mask0 is
    // 0xFFFFFFFD and meta and errors take their defaults.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      return GenericResponseDtoAccountDto(meta, data, errors)
    }
    // Missing fields fall back to the defaults of the synthetic constructor
    val localConstructor: Constructor<GenericResponseDtoAccountDto> = this.constructorRef
        ?: GenericResponseDtoAccountDto::class.java.getDeclaredConstructor(
      MetaDto::class.java,
      AccountDto::class.java,
      List::class.java,
      Int::class.javaPrimitiveType,
      DefaultConstructorMarker::class.java,
      ).also { this.constructorRef = it }
    return localConstructor.newInstance(
      meta,
      data,
      errors,
      mask0,
      null
      )
  }

  override fun toJson(writer: JsonWriter, value: GenericResponseDtoAccountDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    nullableAccountDtoAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
