/*
 * Moshi adapter for AlertSettingGetResponseDto, with its own adapters for data, the
 * List<BusinessErrorDto> errors and meta. fromJson records in a bit mask whether "errors" was
 * read. If it was, the primary constructor is called directly; if not, the synthetic
 * default-argument constructor is called through reflection so Kotlin applies the default for
 * errors. toJson writes all three keys in order and throws on a null DTO.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto
import java.lang.reflect.Constructor

class AlertSettingGetResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AlertSettingGetResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "errors", "meta")

  private val dataAdapter: JsonAdapter<AlertSettingResponseDto?> =
      moshi.adapter(AlertSettingResponseDto::class.java, emptySet(), "data")

  private val errorsAdapter: JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(),
      "errors")

  private val metaAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java, emptySet(),
      "meta")

  @Volatile
  private var constructorRef: Constructor<AlertSettingGetResponseDto>? = null

  override fun fromJson(reader: JsonReader): AlertSettingGetResponseDto {
    var data: AlertSettingResponseDto? = null
    var errors: List<BusinessErrorDto>? = null
    var meta: MetaDto? = null
    // Starts at -1, all bits set, meaning "use the default"; bit 1 (value 2) belongs to errors,
    // the second parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = dataAdapter.fromJson(reader)
        1 -> {
          errors = errorsAdapter.fromJson(reader)
          // Clearing bit 1 marks errors as supplied: -1 and 0xfffffffd gives 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> meta = metaAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when errors was read, so the plain constructor is enough. JSON with just "data"
    // and "meta" keeps mask0 at -1 and takes the reflective path.
    if (mask0 == 0xfffffffd.toInt()) {
      return AlertSettingGetResponseDto(
          data = data,
          errors = errors,
          meta = meta
      )
    }
    val localConstructor: Constructor<AlertSettingGetResponseDto> = this.constructorRef
        ?: AlertSettingGetResponseDto::class.java.getDeclaredConstructor(AlertSettingResponseDto::class.java, List::class.java, MetaDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef =  it }
    return localConstructor.newInstance(
        data,
        errors,
        meta,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlertSettingGetResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("errors")
    errorsAdapter.toJson(writer, value_.errors)
    writer.name("meta")
    metaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AlertSettingGetResponseDto")
      .append(')') }
}
