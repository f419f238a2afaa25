/*
 * Converts ContentAccounts to and from a JSON object with Moshi, reading and writing only the
 * creationTs key. fromJson walks the object and records in a bit mask whether creationTs arrived.
 * If it did, fromJson calls the constructor directly. If it was absent, it calls a default-filling
 * constructor found by reflection and cached in constructorRef. toJson writes the single field
 * back through the same String adapter.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class ContentAccountsJsonAdapter(moshi: Moshi) : JsonAdapter<ContentAccounts>() {
    /**
     * Key order here fixes the indexes that selectName returns, so index 0 is creationTs.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("creationTs")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "creationTs")

    /**
     * Caches the reflective constructor after its first lookup; Volatile makes the cached value
     * visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ContentAccounts>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"ContentAccounts"})"
    override fun fromJson(reader: JsonReader): ContentAccounts? {
        var creationTs: String? = null
        // Bit 0 set means creationTs still needs its default; -1 starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for creationTs throws instead of being stored, and a repeated
                    // key overwrites the earlier value.
                    creationTs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creationTs", "creationTs", reader)
                    mask0 = 0x1.inv()
                }
            }
        }
        reader.endObject()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0x1.inv()) {
            ContentAccounts(
                creationTs = creationTs!!
            )
        } else {
            val localConstructor: Constructor<ContentAccounts> = this.constructorRef ?:
                ContentAccounts::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                creationTs,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContentAccounts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("creationTs")
        stringAdapter.toJson(writer, value_.creationTs)
        writer.endObject()
    }
}
