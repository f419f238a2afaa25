/*
 * Converts InfoQuotaContent to and from a JSON object with the keys size and quota, using one Long
 * adapter from the Moshi instance for both. fromJson records which keys appeared in a bit mask.
 * When both keys appeared it builds the object directly. Otherwise it calls the Kotlin
 * default-argument constructor through reflection, so missing keys take the class defaults. That
 * constructor is looked up once and kept in constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InfoQuotaContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InfoQuotaContent>() {
    /**
     * Position in this list is the index selectName returns in fromJson, so 0 means size and 1
     * means quota; reordering it needs the when branches changed too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("size", "quota")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "size")

    @Volatile
    private var constructorRef: Constructor<InfoQuotaContent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InfoQuotaContent)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): InfoQuotaContent {
        var size: Long = 0L
        var quota: Long = 0L
        // A set bit tells the default-argument constructor to use that parameter's default; -1
        // starts with every bit set, and each key found clears its own bit.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws rather than becoming 0; a repeated key
                    // overwrites the earlier value.
                    size = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "size",
                            "size",
                            reader,
                        )
                    mask = mask and 1.inv()
                }
                1 -> {
                    quota = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "quota",
                            "quota",
                            reader,
                        )
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both properties present: no defaults needed.
        if (mask == -4) {
            return InfoQuotaContent(
                size,
                quota,
            )
        }

        // With only size present the mask ends at -2, so bit 1 is still set and the constructor
        // below gives quota its default of 0.
        var ctor = constructorRef
        if (ctor == null) {
            // The parameters are both Longs, then the mask Int, then the marker, matching the
            // synthetic constructor Kotlin emits for default arguments.
            ctor = InfoQuotaContent::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = ctor
        }
        return ctor.newInstance(
            size,
            quota,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: InfoQuotaContent?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // Both keys are always written, size first, even when they hold the default 0.
        writer.beginObject()
        writer.name("size")
        longAdapter.toJson(
            writer,
            value.size,
        )
        writer.name("quota")
        longAdapter.toJson(
            writer,
            value.quota,
        )
        writer.endObject()
    }
}
