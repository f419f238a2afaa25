/*
 * Maps ResultParamPollings to and from a JSON object whose resultParam field is an array of
 * key/value objects. Each element is parsed and written by whatever adapter Moshi supplies for
 * ResultParamPolling inside the List adapter. Reading requires the field to be present and
 * non-null; other names are skipped.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResultParamPollingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResultParamPollings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resultParam")

  /**
   * Built once per adapter instance; Types.newParameterizedType keeps the element type so the list
   * adapter can delegate each array element.
   */
  private val listOfResultParamPollingAdapter: JsonAdapter<List<ResultParamPolling>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ResultParamPolling::class.java),
      emptySet(), "resultParam")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter").append('(').append("ResultParamPollings").append(')') }

  override fun fromJson(reader: JsonReader): ResultParamPollings {
    var resultParam1: List<ResultParamPolling>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Null fails immediately; unknown names are skipped below, so extra fields beside
            // resultParam do not break parsing.
            resultParam1 = listOfResultParamPollingAdapter.fromJson(reader) ?:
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
    // An object with no resultParam name fails here with missingProperty.
    return ResultParamPollings(
        resultParam = resultParam1 ?: throw Util.missingProperty("resultParam", "resultParam", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResultParamPollings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resultParam")
    listOfResultParamPollingAdapter.toJson(writer, value_.resultParam)
    writer.endObject()
  }
}
