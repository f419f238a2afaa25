/*
 * Reads and writes ResultParamPolling as a JSON object with two required non-null strings, key and
 * value, sharing one String adapter for both. Other names are skipped. A null value fails where it
 * is read, and an absent name fails after the object closes.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class ResultParamPollingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResultParamPolling>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter").append('(').append("ResultParamPolling").append(')') }

  override fun fromJson(reader: JsonReader): ResultParamPolling {
    var key: String? = null
    var value_: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        }

        1 -> {
            // The error helper receives value__ as the property name and value as the JSON name,
            // matching the renamed local variable rather than the JSON field.
            value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
                reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run in argument order, so an object missing both names reports key first.
    return ResultParamPolling(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResultParamPolling?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
