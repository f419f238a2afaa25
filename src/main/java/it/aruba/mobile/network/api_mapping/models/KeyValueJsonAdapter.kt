/*
 * Converts KeyValue to and from a JSON object whose "key" and "value" members must both be
 * non-null strings. fromJson reads members in any order, skips unknown ones and builds the object
 * only after the closing brace, while toJson always writes both members, key first.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KeyValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KeyValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): KeyValue {
        var key: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the name's index in options, so 0 is "key" and 1 is "value"; any
            // other name gives -1 and is skipped, so {"key":"a","x":1,"value":"b"} still yields
            // KeyValue("a", "b").
            when (reader.selectName(options)) {
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A member given as JSON null has already failed with unexpectedNull, so a null local here
        // means the member never appeared, which fails with missingProperty.
        return KeyValue(
            key ?: throw Util.missingProperty("key", "key", reader),
            value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KeyValue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * The capacity 30 is the exact length of "GeneratedJsonAdapter(KeyValue)".
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("KeyValue").append(')')
    }
}
