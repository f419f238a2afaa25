/*
 * Converts GenericResponseDossierDto to and from JSON, mapping the key "data" to the dossier
 * property while "meta" and "errors" keep their names. All three values are nullable, so no key is
 * required and a JSON null is stored as read. A bit mask of the keys seen chooses between the
 * plain constructor and a cached synthetic defaults constructor. toJson writes meta, data and
 * errors in that order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GenericResponseDossierDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDossierDto>() {
  @Volatile
  private var constructorRef: Constructor<GenericResponseDossierDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  /**
   * "dossier" here is the property name used when reporting adapter errors, not the JSON key,
   * which is "data" in options.
   */
  private val nullableDossierDtoAdapter: JsonAdapter<DossierDto?> =
      moshi.adapter(DossierDto::class.java, emptySet(), "dossier")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
      emptySet(), "errors")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("GenericResponseDossierDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDossierDto {
    var meta: MetaDto? = null
    var dossier: DossierDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Bit 0 tracks meta, bit 1 data and bit 2 errors; reading a key, even one with a null value,
    // clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          dossier = nullableDossierDtoAdapter.fromJson(reader)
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
    // Example: a body with only "data" leaves mask0 at 0xfffffffd rather than 0xfffffff8, so meta
    // and errors come from their defaults through the reflective path.
    if (mask0 == 0xfffffff8.toInt()) {
      return GenericResponseDossierDto(
        meta = meta,
        dossier = dossier,
        errors = errors
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenericResponseDossierDto> = this.constructorRef ?:
          GenericResponseDossierDto::class.java.getDeclaredConstructor(MetaDto::class.java,
          DossierDto::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to ignore in favour of defaults; the final
      // null fills its marker parameter.
      return localConstructor.newInstance(
          meta,
          dossier,
          errors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: GenericResponseDossierDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    nullableDossierDtoAdapter.toJson(writer, value.dossier)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
