/*
 * Converts GenericResponseDtoInfoQuotaDto to and from a JSON object keyed "meta", "data" and
 * "errors", passing each value to a Moshi adapter built once per adapter instance. fromJson
 * accepts keys in any order, skips unknown ones and records in a bit mask which keys it met. That
 * mask decides between the plain constructor and a reflective default-argument constructor cached
 * in constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

/**
 * @see GenericResponseDtoInfoQuotaDto
 */
class GenericResponseDtoInfoQuotaDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenericResponseDtoInfoQuotaDto>() {
  /**
   * The name order fixes the selectName indexes 0, 1 and 2 used below, so it must stay in step
   * with the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data",
      "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
      moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

  private val nullableInfoQuotaAdapter: JsonAdapter<InfoQuota?> =
      moshi.adapter<InfoQuota?>(InfoQuota::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java,
      BusinessErrorDto::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoInfoQuotaDto>? =
      null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoInfoQuotaDto").append(')')
  }

  override fun fromJson(reader: JsonReader): GenericResponseDtoInfoQuotaDto {
    var meta: MetaDto? = null
    var data: InfoQuota? = null
    var errors: List<BusinessErrorDto>? = null
    // All bits start set, and a bit still set at the end means the key was absent; bits 0, 1 and 2
    // stand for meta, data and errors.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is dropped along with its whole value, so extra server fields do not
          // fail the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask = mask and 0x0001.inv()
        }
        1 -> {
          data = nullableInfoQuotaAdapter.fromJson(reader)
          mask = mask and 0x0002.inv()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask = mask and 0x0004.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 clears only the low three bits, so this holds only when all three keys were read,
    // even as JSON null; a body with only "data" leaves 0xfffffffd.
    if (mask == 0xfffffff8.toInt()) {
      return GenericResponseDtoInfoQuotaDto(
          meta = meta,
          data = data,
          errors = errors
      )
    } else {
      val localConstructor: Constructor<GenericResponseDtoInfoQuotaDto>? = this.constructorRef
          ?: GenericResponseDtoInfoQuotaDto::class.java.getDeclaredConstructor(
              MetaDto::class.java, InfoQuota::class.java, List::class.java, kotlin.Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For that example, the set bits 0 and 2 make the constructor use the null defaults for meta
      // and errors.
      return localConstructor!!.newInstance(
          meta, 
          data, 
          errors, 
          mask,
          null 
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: GenericResponseDtoInfoQuotaDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    nullableInfoQuotaAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
