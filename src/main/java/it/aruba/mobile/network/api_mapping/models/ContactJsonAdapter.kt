/*
 * Reads and writes Contact as a JSON object with Moshi, where both email and name are required
 * strings. fromJson collects the two values while skipping unknown keys, then builds the Contact
 * once the object ends; toJson writes them back under the same keys.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class ContactJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Contact>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

    /**
     * One String adapter serves both fields, since they share the same type and annotations.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "email",
        )

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter("); append("Contact").append(')') }

    override fun fromJson(reader: JsonReader): Contact {
        var email: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key present with a JSON null value throws unexpectedNull at once.
                0 -> email =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "email", "email", reader
                    )

                1 -> name =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader
                    )
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty, and email is checked first, so
        // {"name":"x"} fails on email.
        return Contact(
            email = email ?: throw Util.missingProperty(
                "email",
                "email",
                reader
            ),
            name = name ?: throw Util.missingProperty(
                "name",
                "name",
                reader
            ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Contact?,
    ) {
        // A null Contact throws; wrap the adapter in nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
