/*
 * Converts ContentHolders to and from a JSON object with Moshi, mapping the email and telefono
 * keys through one shared String adapter. fromJson clears one mask bit for each key it reads. When
 * both keys arrived, it builds the object directly. Otherwise it uses a reflective constructor,
 * cached in constructorRef, that fills the missing fields with defaults. toJson always writes both
 * keys, email first.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class ContentHoldersJsonAdapter(moshi: Moshi) : JsonAdapter<ContentHolders>() {
    /**
     * Index 0 is email and index 1 is telefono; the when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "telefono")
    /**
     * Both fields are non-null Strings, so one adapter serves both keys, and a JSON null for
     * either key throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    @Volatile
    private var constructorRef: Constructor<ContentHolders>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"ContentHolders"})"
    override fun fromJson(reader: JsonReader): ContentHolders? {
        var email: String? = null
        var telefono: String? = null
        // Bit 0 tracks email and bit 1 tracks telefono; a set bit means that field still needs its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    telefono = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("telefono", "telefono", reader)
                    // Example: with only email present, mask0 ends at -2 (0xFFFFFFFE); bit 1 stays
                    // set, so telefono takes its default.
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            // Reached only when mask0 is -4, meaning both keys were read, which is why the two !!
            // assertions hold.
            ContentHolders(
                email = email!!,
                telefono = telefono!!
            )
        } else {
            val localConstructor: Constructor<ContentHolders> = this.constructorRef ?: ContentHolders::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                email,
                telefono,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContentHolders?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("telefono")
        stringAdapter.toJson(writer, value_.telefono)
        writer.endObject()
    }
}
