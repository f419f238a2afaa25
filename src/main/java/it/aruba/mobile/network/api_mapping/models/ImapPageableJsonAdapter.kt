/*
 * Serializes ImapPageable as a JSON object with pageSize and lastElementTs, using Moshi's boxed
 * Int and Long adapters so that null values are allowed. fromJson clears one mask bit per key
 * read. If both keys appeared it calls the primary constructor; otherwise it uses the cached
 * default-argument constructor so that missing keys take their defaults.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImapPageableJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImapPageable>() {

    /**
     * Index 0 is pageSize and index 1 is lastElementTs, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageSize", "lastElementTs")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "pageSize")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastElementTs")

    @Volatile
    private var constructorRef: Constructor<ImapPageable>? = null

    /**
     * 34 is the output length: 21 for the prefix plus 13 for the class name and parenthesis.
     */
    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ImapPageable)") }

    public override fun fromJson(reader: JsonReader): ImapPageable {
        var pageSize: Int? = null
        var lastElementTs: Long? = null

        // Only bits 0 and 1 are used here, one for each property.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    pageSize = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    lastElementTs = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with two bits cleared. Example: a body with only pageSize gives -1 & ~1
        // = 0xfffffffe, so lastElementTs takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return ImapPageable(pageSize, lastElementTs)
        } else {
            // The constructor signature is the two boxed property types followed by the int mask
            // and the marker type; lookup happens only on the first partial read.
            val localConstructor: Constructor<ImapPageable> = this.constructorRef ?:
                    ImapPageable::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        Long::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(pageSize, lastElementTs, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: ImapPageable?) {
        // Writing a null ImapPageable requires the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageSize")
        this.nullableIntAdapter.toJson(writer, value_.pageSize)
        writer.name("lastElementTs")
        this.nullableLongAdapter.toJson(writer, value_.lastElementTs)
        writer.endObject()
    }
}
