/*
 * Converts InfoResponseDto to and from a JSON object with "data", "errors" and "meta", each
 * handled by a nullable adapter from the Moshi instance. fromJson accepts the names in any order
 * and skips unknown ones. Only "errors" is tracked in the mask, since it is the one property with
 * a default, and the mask decides between the plain constructor and a cached defaults-taking one.
 * toJson writes all three names in a fixed order and rejects a null value.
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

internal class InfoResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InfoResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "errors", "meta")

  private val nullableDataInfoResponseDtoAdapter:
      JsonAdapter<it.aruba.mobile.uxlib.network.models.DataInfoResponseDto?> =
      moshi.adapter(it.aruba.mobile.uxlib.network.models.DataInfoResponseDto::class.java, emptySet(),
      "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BusinessErrorDto::class.java), emptySet(), "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  @Volatile
  private var constructorRef: Constructor<InfoResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(InfoResponseDto)"

  override fun fromJson(reader: JsonReader): InfoResponseDto {
    var data: it.aruba.mobile.uxlib.network.models.DataInfoResponseDto? = null
    var errors: List<BusinessErrorDto>? = null
    var meta: MetaDto? = null
    // A cleared bit marks the defaulted "errors" property as present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent "data" or "meta" simply stays null, because those parameters are nullable
        // without defaults and need no mask bit.
        0 -> data = nullableDataInfoResponseDtoAdapter.fromJson(reader)
        1 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> meta = nullableMetaDtoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"data":{},"meta":{}} leaves mask0 at -1, which differs from 0xfffffffd. The
    // else branch then passes the mask, and errors takes its declared default of null.
    if (mask0 == 0xfffffffd.toInt()) {
      return InfoResponseDto(
          data = data,
          errors = errors,
          meta = meta
      )
    } else {
      // This is cached after the first lookup. The parameter classes follow the data class's
      // order, then the int mask and the constructor marker, and newInstance below must pass its
      // arguments in that same order.
      val localConstructor: Constructor<InfoResponseDto> = this.constructorRef
          ?: InfoResponseDto::class.java.getDeclaredConstructor(
              it.aruba.mobile.uxlib.network.models.DataInfoResponseDto::class.java, List::class.java,
              MetaDto::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          data,
          errors,
          meta,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InfoResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableDataInfoResponseDtoAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
