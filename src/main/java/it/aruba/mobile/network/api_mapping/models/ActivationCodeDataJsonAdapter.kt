/*
 * Reads and writes ActivationCodeData as a JSON object with the single key "activationCode".
 * fromJson matches keys through options, skips any others, and requires the code to be both
 * present and non-null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivationCodeDataJsonAdapter(
    moshi: Moshi,
    ) : JsonAdapter<ActivationCodeData>() {
    /**
     * Index 0 is the only case fromJson handles.
     */
    private val options = JsonReader.Options.of("activationCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "activationCode")

    /**
     * Builds "GeneratedJsonAdapter(ActivationCodeData)".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("ActivationCodeData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ActivationCodeData {
        var activationCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                
                0 -> {
                    // An explicit JSON null fails at once through Util.unexpectedNull; a repeated
                    // key keeps the last value.
                    activationCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "activationCode", "activationCode", reader)
                    
                }
            }
        }
        reader.endObject()
        // If the key never appeared, the exception from Util.missingProperty is thrown, so an
        // empty object {} fails instead of producing a value.
        return ActivationCodeData(
            activationCode = activationCode ?: throw Util.missingProperty("activationCode", "activationCode", reader
        )
        )
    }
    /**
     * A null value is refused with a NullPointerException; wrap the adapter with nullSafe() to
     * write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ActivationCodeData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activationCode")
        stringAdapter.toJson(writer, value.activationCode)
            writer.endObject()
        }
}
