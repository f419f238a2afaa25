/*
 * Reads and writes GenericResponseDtoFolderTreeDto as a JSON object with "meta", "data" and
 * "errors" keys, each delegated to its own nested adapter built once from the Moshi instance.
 * fromJson tracks seen keys in a bit mask and only falls back to a reflectively found, cached
 * defaults constructor when some key is missing; toJson emits the three keys in declaration order.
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
 * { "meta": null, "data": null, "errors": null, }
 * ```
 */
@Suppress(
  "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
  "UnusedImport", "unused", "KotlinRedundantDiagnosticSuppress", "USELESS_CAST", "SpellCheckingInspection",
)
public class GenericResponseDtoFolderTreeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoFolderTreeDto>() {
  /**
   * selectName maps "meta", "data" and "errors" to 0, 1 and 2, and any other name to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java, emptySet(),
      "meta")

  private val nullableFolderTreeDtoAdapter: JsonAdapter<FolderTreeDto?> =
      moshi.adapter(FolderTreeDto::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(),
      "errors")

  /**
   * Filled on the first fromJson call that lacks a key, then reused; volatile so other threads see
   * the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoFolderTreeDto>? = null

  /**
   * Capacity 53 matches the result's length: 21 + 31 + 1 characters.
   */
  override fun toString(): String = buildString(53) { append("GeneratedJsonAdapter(").append("GenericResponseDtoFolderTreeDto").append(')') }

  override fun fromJson(reader: JsonReader): GenericResponseDtoFolderTreeDto {
    var meta: MetaDto? = null
    var `data`: FolderTreeDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Bits 0, 1 and 2 stand for meta, data and errors; a bit that is still set means that key
    // never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue skips the whole value, including any nested object or array, so the loop
          // stays aligned on the next name.
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          `data` = nullableFolderTreeDtoAdapter.fromJson(reader)
          // A repeated key overwrites the earlier value; the bit is already cleared, so the mask
          // stays the same.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 means all three low bits were cleared. If only "data" appeared, mask0 is
    // 0xFFFFFFFD, leaving bits 0 and 2 set, so meta and errors take their defaults through the
    // synthetic constructor.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GenericResponseDtoFolderTreeDto(
        meta = meta,
        data = `data`,
        errors = errors,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenericResponseDtoFolderTreeDto> =
          this.constructorRef ?: GenericResponseDtoFolderTreeDto::class.java.getDeclaredConstructor(MetaDto::class.java,
          FolderTreeDto::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          // The lookup result is stored here so later calls skip reflection.
          this.constructorRef = it }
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
   * A null value_ is rejected here; nullable top-level values need the adapter's nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: GenericResponseDtoFolderTreeDto?) {
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value_.meta)
    writer.name("data")
    nullableFolderTreeDtoAdapter.toJson(writer, value_.`data`)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
