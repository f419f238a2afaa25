/*
 * Reads and writes ConfigOtp as a JSON object with Moshi. fromJson walks the object's keys,
 * matches them by index against options, and sends each value either to a strict adapter for the
 * two required fields or to a nullable one for the optional pair. After the object closes, a
 * missing required key raises an error, while an absent optional key becomes null. toJson writes
 * all four keys in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class ConfigOtpJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ConfigOtp>() {
    /**
     * selectName returns the position in this list, and the when branches in fromJson rely on it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "operationType",
            "otpSize",
            "minimumCreationInterval",
            "otpRegExp",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "operationType",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "otpSize")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "minimumCreationInterval",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "otpRegExp",
        )

    override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter("); append("ConfigOtp").append(')') }

    override fun fromJson(reader: JsonReader): ConfigOtp {
        var operationType: String? = null
        // otpSize is held as a nullable Int so that an unseen key can be told apart from a real 0.
        var otpSize: Int? = null
        var minimumCreationInterval: Int? = null
        var otpRegExp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null here throws unexpectedNull, unlike an absent key, which
                    // missingProperty catches after the loop.
                    operationType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("operationType", "operationType", reader)
                }

                1 -> otpSize =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "otpSize", "otpSize", reader
                    )

                // For optional fields, a JSON null or an absent key gives null, with no error.
                2 -> minimumCreationInterval = nullableIntAdapter.fromJson(reader)
                3 -> otpRegExp = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"otpSize":6} arrives here with operationType null, so missingProperty
        // throws naming operationType before otpSize is checked.
        return ConfigOtp(
            operationType = operationType ?: throw Util.missingProperty(
                "operationType",
                "operationType",
                reader
            ),
            otpSize = otpSize ?: throw Util.missingProperty(
                "otpSize",
                "otpSize",
                reader
            ),
            minimumCreationInterval = minimumCreationInterval,
            otpRegExp = otpRegExp,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ConfigOtp?,
    ) {
        // A null ConfigOtp is rejected; use nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("operationType")
        stringAdapter.toJson(writer, value.operationType)
        writer.name("otpSize")
        intAdapter.toJson(writer, value.otpSize)
        writer.name("minimumCreationInterval")
        nullableIntAdapter.toJson(writer, value.minimumCreationInterval)
        writer.name("otpRegExp")
        nullableStringAdapter.toJson(writer, value.otpRegExp)
        writer.endObject()
    }
}
