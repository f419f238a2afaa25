/*
 * Converts GenericResponseDtoExtendedAuthDto to and from a JSON object with optional "meta" and
 * "errors" keys, handing each value to a nested adapter taken from the Moshi instance at
 * construction. fromJson records in a bit mask which keys appeared, then builds the object either
 * through the plain constructor or through a defaults constructor found by reflection and cached;
 * toJson writes both keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```
 * { "meta": null, "errors": null, }
 * ```
 */
@Suppress(
  "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
  "UnusedImport", "unused", "KotlinRedundantDiagnosticSuppress", "USELESS_CAST", "SpellCheckingInspection",
)
public class GenericResponseDtoExtendedAuthDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoExtendedAuthDto>() {
  /**
   * The position of each name is what selectName returns: 0 for meta, 1 for errors, and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java, emptySet(),
      "meta")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(),
      "errors")

  /**
   * Volatile so a constructor looked up on one thread is seen by others; a race only repeats the
   * same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoExtendedAuthDto>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("GenericResponseDtoExtendedAuthDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoExtendedAuthDto {
    var meta: MetaDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Each set bit marks a parameter not yet seen; -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          // A key counts as present even when its value is JSON null, so an explicit null clears
          // the bit too.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC has only the two low bits cleared, so both keys were read. If only "errors"
    // appeared, mask0 is 0xFFFFFFFD, and the else branch passes it on so that meta takes its
    // default.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GenericResponseDtoExtendedAuthDto(
        meta = meta,
        errors = errors,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenericResponseDtoExtendedAuthDto> =
          this.constructorRef ?: GenericResponseDtoExtendedAuthDto::class.java.getDeclaredConstructor(MetaDto::class.java,
          List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
        meta,
        errors,
        mask0,
        /* DefaultConstructorMarker */ null,
      )
    }
  }

  /**
   * Both names are always written; whether a null value appears is left to the writer's null
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: GenericResponseDtoExtendedAuthDto?) {
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value_.meta)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
