/*
 * Reads and writes GenericResponseDtoAccountsDataInfo as a JSON object with meta, data and errors,
 * delegating each value to a nested adapter resolved once from Moshi. fromJson marks each key it
 * reads by clearing a bit in mask0. A fully cleared set calls the primary constructor, while any
 * gap goes through the synthetic defaults constructor, found by reflection on first use and
 * cached. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class GenericResponseDtoAccountsDataInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseDtoAccountsDataInfo>() {
  /**
   * Volatile so a constructor cached by one thread is seen by others; two racing first calls may
   * each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GenericResponseDtoAccountsDataInfo>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

  private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
      emptySet(), "meta")

  private val nullableDataAccountsAdapter: JsonAdapter<DataAccounts?> =
      moshi.adapter(DataAccounts::class.java, emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java), emptySet(), "errors")

  /**
   * Capacity 56 equals the length of the finished text, so the builder never grows.
   */
  override fun toString(): String = buildString(56) {
    append("GeneratedJsonAdapter(").append("GenericResponseDtoAccountsDataInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): GenericResponseDtoAccountsDataInfo {
    var meta: MetaDto? = null
    var data: DataAccounts? = null
    var errors: List<BusinessErrorDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = nullableMetaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }

        1 -> {
          data = nullableDataAccountsAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }

        2 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // -8 here means bits 0 to 2 were all cleared; with only meta read, mask0 is -2 and falls
    // through.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      return GenericResponseDtoAccountsDataInfo(meta, data, errors)
    }
    // Missing fields fall back to the defaults of the synthetic constructor
    val localConstructor: Constructor<GenericResponseDtoAccountsDataInfo> = this.constructorRef
        ?: GenericResponseDtoAccountsDataInfo::class.java.getDeclaredConstructor(
      MetaDto::class.java,
      DataAccounts::class.java,
      List::class.java,
      Int::class.javaPrimitiveType,
      DefaultConstructorMarker::class.java,
      ).also { this.constructorRef = it }
    // The last argument fills the DefaultConstructorMarker slot and is always null.
    return localConstructor.newInstance(
      meta,
      data,
      errors,
      mask0,
      null)
  }

  /**
   * Each field goes to its adapter even when null; whether a null key appears in the output is up
   * to the writer's null settings.
   */
  override fun toJson(writer: JsonWriter, value: GenericResponseDtoAccountsDataInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    nullableMetaDtoAdapter.toJson(writer, value.meta)
    writer.name("data")
    nullableDataAccountsAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
