package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes DataHolders, the "data" of GenericResponseDtoHoldersDataInfo, in the form of
 * its twin DataAccountsJsonAdapter: one optional "content" list, unknown keys skipped. Moshi finds
 * it by name through DataHolders' @JsonClass(generateAdapter = true).
 */
class DataHoldersJsonAdapter(moshi: Moshi) : JsonAdapter<DataHolders>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val nullableListOfContentHoldersAdapter: JsonAdapter<List<ContentHolders>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ContentHolders::class.java), emptySet(), "content")

    override fun toString(): String = "GeneratedJsonAdapter(DataHolders)"

    override fun fromJson(reader: JsonReader): DataHolders {
        // content's default is null, so an absent key and a JSON null give the same object.
        var content: List<ContentHolders>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> content = nullableListOfContentHoldersAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DataHolders(content = content)
    }

    override fun toJson(writer: JsonWriter, value_: DataHolders?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfContentHoldersAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
