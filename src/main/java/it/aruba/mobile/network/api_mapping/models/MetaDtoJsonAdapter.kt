/*
 * Reads and writes MetaDto as a JSON object with the keys "timestamp" and "apiversion", and
 * decodes both through one nullable String adapter. fromJson records which keys appeared in a bit
 * mask. If both appeared, it calls the constructor directly. If either was missing, it calls the
 * Kotlin default-argument constructor, which it finds by reflection and caches in constructorRef.
 * toJson always writes both names in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MetaDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MetaDto>() {
    /**
     * The order of names here sets what selectName returns below: 0 for timestamp and 1 for
     * apiversion.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "apiversion")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<MetaDto>? = null
    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("MetaDto")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): MetaDto {
        var timestamp: String? = null
        var apiversion: String? = null
        // Each bit starts set and is cleared once its key is read: bit 0 for timestamp, bit 1 for
        // apiversion. An explicit JSON null still clears the bit, so that field stays null instead
        // of taking its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    timestamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    apiversion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals -4 only when both bits are cleared. For example, input with only
        // "timestamp" leaves -1 and ~1 = -2, so the reflective branch runs and apiversion takes
        // its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return MetaDto(
                timestamp = timestamp,
                apiversion = apiversion
            )
        } else {
            val localConstructor: Constructor<MetaDto> = this.constructorRef ?:
                    MetaDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                        this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                timestamp,
                apiversion,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: MetaDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        nullableStringAdapter.toJson(writer, value.timestamp)
        writer.name("apiversion")
        nullableStringAdapter.toJson(writer, value.apiversion)
        writer.endObject()
    }
}
