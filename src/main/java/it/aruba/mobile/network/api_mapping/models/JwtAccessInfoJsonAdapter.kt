/*
 * Reads and writes JwtAccessInfo as a JSON object with two required string keys, key and value.
 * Neither property has a default, so no mask or reflective constructor is needed. fromJson
 * collects both values into locals and calls the constructor once the object closes.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class JwtAccessInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JwtAccessInfo>() {
    private val options = JsonReader.Options.of("key", "value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String = "GeneratedJsonAdapter(JwtAccessInfo)"

    override fun fromJson(reader: JsonReader): JwtAccessInfo {
        var key: String? = null
        var value: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails at once with an unexpected-null error; a later duplicate
                // key overwrites the earlier value.
                0 -> key =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> value =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "value__",
                        "value",
                        reader
                    )
                -1 -> {
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key missing from the object leaves its local null, which raises a missing-property
        // error here instead of building a partial object.
        return JwtAccessInfo(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: JwtAccessInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key"); stringAdapter.toJson(writer, value.key)
        writer.name("value"); stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
