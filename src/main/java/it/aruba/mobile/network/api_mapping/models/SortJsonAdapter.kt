/*
 * Reads and writes Sort as JSON, with one shared Boolean adapter handling all three fields.
 * fromJson keeps each flag in a nullable local so an absent key can be told apart from false. It
 * fails if any key is missing, and an explicit null also fails at the point it is read.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SortJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Sort>() {
  private val options: JsonReader.Options = JsonReader.Options.of("empty", "sorted", "unsorted")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "empty")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Sort").append(')') }

  override fun fromJson(reader: JsonReader): Sort {
    // Null here means the key has not been seen yet. A duplicate key simply overwrites the earlier
    // value.
    var result0: Boolean? = null
    var result1: Boolean? = null
    var result2: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result0 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("empty", "empty",
              reader)
        }
        1 -> {
          result1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sorted",
              "sorted", reader)
        }
        2 -> {
          result2 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unsorted",
              "unsorted", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed and ignored, so extra fields in the input don't break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"empty":true,"sorted":false} reaches here with result2 still null, so
    // missingProperty is thrown for unsorted.
    return Sort(
        result0 ?: throw Util.missingProperty("empty", "empty", reader),
        result1 ?: throw Util.missingProperty("sorted", "sorted", reader),
        result2 ?: throw Util.missingProperty("unsorted", "unsorted", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Sort?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("empty")
    booleanAdapter.toJson(writer, value.empty)
    writer.name("sorted")
    booleanAdapter.toJson(writer, value.sorted)
    writer.name("unsorted")
    booleanAdapter.toJson(writer, value.unsorted)
    writer.endObject()
  }
}
