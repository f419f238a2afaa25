/*
 * Converts Flag to and from a JSON object with keys name and value, each read and written through
 * Moshi's nullable String or Boolean adapter. fromJson clears one bit of mask0 for each key it
 * meets. Unless both keys appeared, it passes the mask to Flag's default-argument constructor,
 * which is looked up once and kept in constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class FlagJsonAdapter(moshi: Moshi) : JsonAdapter<Flag>() {
    private val options = JsonReader.Options.of("name", "value")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<Flag>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Flag").append(')')
    }

    override fun fromJson(reader: JsonReader): Flag? {
        var name: String? = null
        var value: Boolean? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Bits are cleared with and, so a repeated key leaves the mask unchanged while
                    // its later value overwrites the earlier one.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both keys read, -1 and 0xfffffffe and 0xfffffffd gives 0xfffffffc. With only value
        // present the mask is 0xfffffffd, so bit 0 stays set and the reflective constructor gives
        // name its default, null.
        return if (mask0 == 0xfffffffc.toInt()) {
            Flag(name, value)
        } else {
            val localConstructor: Constructor<Flag> = constructorRef ?:
                    Flag::class.java.getDeclaredConstructor(
                    String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            localConstructor.newInstance(
                name,
                value,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Flag?) {
        // Null is rejected; wrap the adapter with nullSafe() to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("value")
        nullableBooleanAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
