/*
 * Maps Invoice to and from a JSON object with the optional string keys html and htmlAruba, using
 * one shared nullable String adapter. Each key that appears clears a bit in a mask. When both keys
 * appear the data class is built directly. Otherwise the cached reflective default-argument
 * constructor fills in the missing ones.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvoiceJsonAdapter(moshi: Moshi) : JsonAdapter<Invoice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("html", "htmlAruba")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "html")

    @Volatile
    private var constructorRef: Constructor<Invoice>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Invoice)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Invoice {
        var html: String? = null
        var htmlAruba: String? = null
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is kept as null and still marks the key present, which here
                    // gives the same result as the default null.
                    html = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    htmlAruba = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: if only htmlAruba is present, the mask is -1 and not 2, which is -3, so html
        // goes through the default path and ends up null.
        if (mask == -4) {
            return Invoice(html, htmlAruba)
        }

        var ctor = constructorRef
        if (ctor == null) {
            ctor = Invoice::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = ctor
        }
        return ctor.newInstance(html, htmlAruba, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Invoice?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("html")
        // Null properties are handed to the writer as nulls, and the writer's serializeNulls
        // setting decides whether the pair appears in the output.
        nullableStringAdapter.toJson(writer, value.html)
        writer.name("htmlAruba")
        nullableStringAdapter.toJson(writer, value.htmlAruba)
        writer.endObject()
    }
}
