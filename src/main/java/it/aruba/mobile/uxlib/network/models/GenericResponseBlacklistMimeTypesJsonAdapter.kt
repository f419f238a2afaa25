/*
 * Converts GenericResponseBlacklistMimeTypes to and from a JSON object with the names "data" and
 * "errors". Each value is handled by an adapter obtained from the Moshi instance at construction.
 * fromJson accepts the names in any order, skips unknown ones, and records in a bit mask which of
 * the two it saw. toJson writes both names in a fixed order.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import java.lang.reflect.Constructor

internal class GenericResponseBlacklistMimeTypesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenericResponseBlacklistMimeTypes>() {
  /**
   * The index order here fixes the selectName results 0 and 1 that fromJson handles.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "errors")

  private val nullableBlackListMimeTypesDtoAdapter:
      JsonAdapter<BlackListMimeTypesDto?> = moshi.adapter(BlackListMimeTypesDto::class.java,
      emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter:
      JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BusinessErrorDto::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GenericResponseBlacklistMimeTypes>? = null

  override fun toString(): String = "GeneratedJsonAdapter(GenericResponseBlacklistMimeTypes)"

  override fun fromJson(reader: JsonReader): GenericResponseBlacklistMimeTypes {
    var data: BlackListMimeTypesDto? = null
    var errors: List<BusinessErrorDto>? = null
    // Bits cleared here mark properties present in the JSON; set bits select the default values.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, and an explicit JSON null still clears its
      // bit, so that property becomes null rather than its default.
      when (reader.selectName(options)) {
        0 -> {
          data = nullableBlackListMimeTypesDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The plain constructor is called only when both names appeared, which clears bits 0 and 1 and
    // gives 0xfffffffc. For example, {"data":{}} leaves 0xfffffffe, so the else branch runs with
    // bit 1 still set.
    if (mask0 == 0xfffffffc.toInt()) {
      return GenericResponseBlacklistMimeTypes(
          data = data,
          errors = errors
      )
    } else {
      // The defaults-taking constructor is looked up once and then cached. Its parameter types,
      // and the argument order passed to newInstance below, must match the class's own parameters
      // followed by the int mask and the marker.
      val localConstructor: Constructor<GenericResponseBlacklistMimeTypes> = this.constructorRef
          ?: GenericResponseBlacklistMimeTypes::class.java.getDeclaredConstructor(
              BlackListMimeTypesDto::class.java, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          data,
          errors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GenericResponseBlacklistMimeTypes?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableBlackListMimeTypesDtoAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
