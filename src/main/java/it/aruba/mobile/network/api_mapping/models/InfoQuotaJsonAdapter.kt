/*
 * Reads and writes InfoQuota as a JSON object with one key, content, which holds a list of
 * InfoQuotaContent. That list goes through a parameterized list adapter from Moshi, which uses the
 * element adapter for each entry. fromJson tracks whether content appeared in a mask. When content
 * is absent, fromJson falls back to the reflective default-argument constructor cached in
 * constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InfoQuotaJsonAdapter(moshi: Moshi) : JsonAdapter<InfoQuota>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")
    private val nullableListOfInfoQuotaContentAdapter: JsonAdapter<List<InfoQuotaContent>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, InfoQuotaContent::class.java),
            emptySet(),
            "content"
        )

    @Volatile
    private var constructorRef: Constructor<InfoQuota>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InfoQuota)"

    override fun fromJson(reader: JsonReader): InfoQuota {
        var content: List<InfoQuotaContent>? = null
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted and stored as null. It still counts as present, so
                    // it clears the bit instead of taking the default.
                    content = nullableListOfInfoQuotaContentAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask == -2) {
            return InfoQuota(content)
        }

        var ctor = constructorRef
        if (ctor == null) {
            ctor = InfoQuota::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = ctor
        }
        // With no content key the mask stays -1, and the constructor supplies InfoQuota's own
        // default for content.
        return ctor.newInstance(content, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: InfoQuota?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("content")
        // A null list is handed to the writer as a JSON null.
        nullableListOfInfoQuotaContentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
