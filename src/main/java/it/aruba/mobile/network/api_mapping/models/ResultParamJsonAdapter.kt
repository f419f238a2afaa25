/*
 * Converts ResultParam to and from a JSON object whose single resultParam field holds an array,
 * handing each element to the KeyValue adapter obtained from Moshi. Unknown names are skipped, and
 * on read the field is required and must not be null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResultParamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResultParam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resultParam")

  private val listOfKeyValueAdapter: JsonAdapter<List<KeyValue>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KeyValue::class.java), emptySet(),
      "resultParam")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter").append('(').append("ResultParam").append(')') }

  override fun fromJson(reader: JsonReader): ResultParam {
    var resultParam1: List<KeyValue>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null here fails at once with unexpectedNull; an empty array is accepted as an
            // empty list, and a repeated field keeps the last value.
            resultParam1 = listOfKeyValueAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("resultParam", "resultParam", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here with no resultParam name seen raises missingProperty instead.
    return ResultParam(
        resultParam = resultParam1 ?: throw Util.missingProperty("resultParam", "resultParam", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResultParam?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resultParam")
    listOfKeyValueAdapter.toJson(writer, value_.resultParam)
    writer.endObject()
  }
}
