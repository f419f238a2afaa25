/*
 * Converts PendingData to and from a JSON object with a string pendingTrxData and a numeric
 * insertTs, using adapters obtained from Moshi. fromJson reads keys in any order into nullable
 * locals and skips unknown ones. It builds the object only after the closing brace, so a missing
 * or null key fails with an error naming that key. toJson writes both keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PendingDataJsonAdapter(moshi: Moshi) : JsonAdapter<PendingData>() {
    /**
     * The index order here must match the when branches below: 0 is pendingTrxData and 1 is
     * insertTs.
     */
    private val options = JsonReader.Options.of("pendingTrxData", "insertTs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pendingTrxData")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "insertTs")

    override fun fromJson(reader: JsonReader): PendingData {
        var pendingTrxData: String? = null
        var insertTs: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pendingTrxData = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pendingTrxData", "pendingTrxData", reader)
                1 -> insertTs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("insertTs", "insertTs", reader)
                -1 -> {
                    // Index -1 marks an unknown key, and skipping both its name and its value
                    // keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read is kept.
        return PendingData(
            pendingTrxData = pendingTrxData ?: throw Util.missingProperty("pendingTrxData", "pendingTrxData", reader),
            insertTs = insertTs ?: throw Util.missingProperty("insertTs", "insertTs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PendingData?) {
        if (value == null) {
            // Null is rejected rather than written as JSON null, so callers that need null output
            // wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pendingTrxData")
        stringAdapter.toJson(writer, value.pendingTrxData)
        writer.name("insertTs")
        longAdapter.toJson(writer, value.insertTs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PendingData)"
}
