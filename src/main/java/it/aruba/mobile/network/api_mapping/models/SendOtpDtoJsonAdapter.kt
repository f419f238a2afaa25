/*
 * Converts SendOtpDto to and from JSON with Moshi, treating both expireIn and authRequestId as
 * required, non-null fields. fromJson reads the object once, matches each key against the options
 * table and keeps the values in local nullables. It builds the DTO only after endObject, and
 * throws if either field never appeared. toJson writes the same two keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendOtpDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendOtpDto>() {
    /**
     * The order matters: selectName returns 0 for expireIn and 1 for authRequestId, and the when
     * branches below depend on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expireIn", "authRequestId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "expireIn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "authRequestId")

    /**
     * The capacity 32 is the exact length of "GeneratedJsonAdapter(SendOtpDto)".
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SendOtpDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SendOtpDto {
        var expireIn: Int? = null
        var authRequestId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> expireIn = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expireIn", "expireIn", reader)
                1 -> authRequestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authRequestId",
                        "authRequestId", reader)
            }
        }
        reader.endObject()

        return SendOtpDto(
            expireIn = expireIn ?: throw Util.missingProperty("expireIn", "expireIn", reader),
            authRequestId = authRequestId ?: throw Util.missingProperty("authRequestId", "authRequestId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendOtpDto?) {
        // Throws rather than writing a JSON null; callers that need null output must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expireIn")
        intAdapter.toJson(writer, value_.expireIn)
        writer.name("authRequestId")
        stringAdapter.toJson(writer, value_.authRequestId)
        writer.endObject()
    }
}
