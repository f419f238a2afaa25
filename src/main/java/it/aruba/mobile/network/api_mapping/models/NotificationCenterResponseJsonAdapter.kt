/*
 * Reads and writes NotificationCenterResponse with Moshi. Both lists may be null, and only errors
 * has a constructor default. fromJson records in a bit mask whether errors appeared. When it did,
 * the plain constructor is called; otherwise a reflected defaults constructor is used so that
 * Kotlin applies the default. That constructor is looked up once and cached in constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationCenterResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationCenterResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "errors")

  private val nullableListOfDataNotificationCenterResponseAdapter:
      JsonAdapter<List<DataNotificationCenterResponse>?> =
      moshi.adapter<List<DataNotificationCenterResponse>?>(Types.newParameterizedType(List::class.java,
      DataNotificationCenterResponse::class.java), emptySet(), "data")

  private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
      moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java,
      BusinessErrorDto::class.java), emptySet(), "errors")

  /**
   * Volatile, so a constructor cached by one thread is visible to the others. Threads that race
   * here only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<NotificationCenterResponse>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("NotificationCenterResponse").append(')') }

  override fun fromJson(reader: JsonReader): NotificationCenterResponse {
    var data: List<DataNotificationCenterResponse>? = null
    var errors: List<BusinessErrorDto>? = null
    // Every bit starts set. Bit 1 stands for errors and is cleared when that key is read, so -1
    // means errors was absent and 0xfffffffd means it was supplied. data has no default, so no bit
    // tracks it, and an absent data key simply leaves null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            data = nullableListOfDataNotificationCenterResponseAdapter.fromJson(reader)
        }
        1 -> {
          errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      return NotificationCenterResponse(
        data,
        errors
      )
    } else {
      // The defaults constructor takes the two lists, the mask and a marker argument. Given mask
      // -1 it ignores the errors passed in and uses its default of null.
      val localConstructor: Constructor<NotificationCenterResponse> = constructorRef ?:
          NotificationCenterResponse::class.java.getDeclaredConstructor(MutableList::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      return localConstructor.newInstance(
          data,
          errors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: NotificationCenterResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfDataNotificationCenterResponseAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
