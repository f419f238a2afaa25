/*
 * Serializes GenericResponseDtoHoldersDataInfo as a JSON object with "meta", "data" and "errors"
 * keys, delegating each value to a nested adapter resolved once from the Moshi instance. fromJson
 * notes which keys were read in a bit mask; a full mask uses the ordinary constructor, while any
 * missing key sends the mask to a defaults constructor looked up by reflection and cached. toJson
 * writes all three keys in a fixed order.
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
 * {
 *   "meta": null,
 *   "data": null,
 *   "errors": null,
 * }
 * ```
 */
@Suppress(
  "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
  "UnusedImport", "unused", "KotlinRedundantDiagnosticSuppress", "USELESS_CAST", "SpellCheckingInspection",
)
public class GenericResponseDtoHoldersDataInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoHoldersDataInfo>() {
  /**
   * Indices 0, 1 and 2 from selectName correspond to meta, data and errors; unmatched names yield
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java, emptySet(),
      "meta")

  private val nullableDataHoldersAdapter: JsonAdapter<DataHolders?> =
      moshi.adapter(DataHolders::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(),
      "errors")

  /**
   * Cache for the reflective defaults constructor; volatile for visibility across threads, and a
   * race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoHoldersDataInfo>? = null

  override fun toString(): String = buildString(55) { append("GeneratedJsonAdapter(").append("GenericResponseDtoHoldersDataInfo").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoHoldersDataInfo {
    var meta: MetaDto? = null
    var `data`: DataHolders? = null
    var errors: List<BusinessErrorDto>? = null
    // Starts with all bits set, so every parameter counts as missing until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their entire values are discarded, so extra server fields do not fail
          // parsing.
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          `data` = nullableDataHoldersAdapter.fromJson(reader)
          // Cleared even if the value was JSON null; presence, not content, decides whether a
          // default applies.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 means all of bits 0 to 2 were cleared. With only "meta" and "errors" present,
    // mask0 is 0xFFFFFFFD, so bit 1 remains set and data takes its default.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GenericResponseDtoHoldersDataInfo(
        meta = meta,
        data = `data`,
        errors = errors,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenericResponseDtoHoldersDataInfo> =
          this.constructorRef ?: GenericResponseDtoHoldersDataInfo::class.java.getDeclaredConstructor(MetaDto::class.java,
          DataHolders::class.java, List::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // The synthetic constructor takes the three values, the mask and a null marker, and applies
      // the default for every set bit.
      return localConstructor.newInstance(
        meta,
        `data`,
        errors,
        mask0,
        /* DefaultConstructorMarker */ null,
      )
    }
  }

  /**
   * Keys are always written in the order meta, data, errors; a null value_ throws unless the
   * adapter is wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: GenericResponseDtoHoldersDataInfo?) {
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value_.meta)
    writer.name("data")
    nullableDataHoldersAdapter.toJson(writer, value_.`data`)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
