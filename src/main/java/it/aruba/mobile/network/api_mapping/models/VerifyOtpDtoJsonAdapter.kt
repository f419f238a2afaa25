/*
 * Reads and writes VerifyOtpDto as a JSON object with the keys "success" and "remainingAttempts"
 * through Moshi. fromJson walks the object once. It maps each key to an index through the options
 * table, hands the value to the adapter for that field's type, and skips any other key. It then
 * builds the DTO. toJson writes both keys in a fixed order using the same two adapters, which are
 * fetched from the Moshi instance once, when this adapter is built.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

/**
 * Adapter per il modello [VerifyOtpDto].
 */
class VerifyOtpDtoJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyOtpDto>() {

    /**
     * Indexes 0 and 1 here are the branch numbers in fromJson, so reordering these names means
     * reordering those branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "success",
            "remainingAttempts"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")

    /**
     * javaObjectType asks for the boxed Integer adapter, which matches the nullable Int? field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "remainingAttempts")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(VerifyOtpDto)")
    }

    override fun fromJson(jr: JsonReader): VerifyOtpDto {
        var success: Boolean? = null
        var remainingAttempts: Int? = null

        jr.beginObject()
        while (jr.hasNext()) {
            when (jr.selectName(options)) {
                // A JSON null for "success" is rejected at once instead of being kept, because the
                // DTO field is a non-null Boolean.
                0 -> success = booleanAdapter.fromJson(jr)
                    ?: throw Util.unexpectedNull("success", "success", jr)
                // Null is accepted here. If the key repeats, the last value read wins.
                1 -> remainingAttempts = nullableIntAdapter.fromJson(jr)
                -1 -> {
                    // Unknown name: skip it together with its value
                    jr.skipName()
                    jr.skipValue()
                }
            }
        }
        jr.endObject()

        // A missing "success" key fails here, while a missing "remainingAttempts" simply stays
        // null.
        return VerifyOtpDto(
            success = success ?: throw Util.missingProperty(
                "success", "success", jr
            ),
            remainingAttempts = remainingAttempts
        )
    }

    override fun toJson(jw: JsonWriter, value: VerifyOtpDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        jw.beginObject()
        jw.name("success")
        booleanAdapter.toJson(jw, value.success)
        jw.name("remainingAttempts")
        nullableIntAdapter.toJson(jw, value.remainingAttempts)
        jw.endObject()
    }
}
