/*
 * Converts DataAccounts to and from a JSON object with Moshi, handling only the content key. An
 * adapter that Moshi resolves for List<ContentAccounts> reads and writes the list, handing each
 * element to Moshi's adapter for ContentAccounts. fromJson skips unknown keys and notes in mask0
 * whether content appeared. It then uses either the plain constructor or a cached reflective one
 * that fills the default.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class DataAccountsJsonAdapter(moshi: Moshi) : JsonAdapter<DataAccounts>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")
    /**
     * Types.newParameterizedType keeps the element type, so Moshi decodes list elements as
     * ContentAccounts rather than as untyped maps.
     */
    private val nullableListOfContentAccountsAdapter: JsonAdapter<List<ContentAccounts>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ContentAccounts::class.java), emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<DataAccounts>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"DataAccounts"})"
    override fun fromJson(reader: JsonReader): DataAccounts? {
        var content: List<ContentAccounts>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null yields a null list, and a repeated key replaces the earlier
                    // list.
                    content = nullableListOfContentAccountsAdapter.fromJson(reader)
                    mask0 = 0x1.inv()
                }
            }
        }
        reader.endObject()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0x1.inv()) {
            DataAccounts(
                content = content
            )
        } else {
            // The lookup takes the field type plus an Int mask and the marker class, matching the
            // three arguments passed to newInstance below.
            val localConstructor: Constructor<DataAccounts> = this.constructorRef ?:
                DataAccounts::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DataAccounts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfContentAccountsAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
