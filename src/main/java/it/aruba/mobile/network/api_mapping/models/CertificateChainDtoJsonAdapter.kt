/*
 * Converts CertificateChainDto to and from JSON objects whose keys match its nine property names.
 * fromJson reads keys in any order, skips unknown ones and records in a bit mask which properties
 * were seen; toJson always writes all nine keys in declaration order. The adapter holds only
 * read-only sub-adapters plus one lazily cached reflective constructor, so an instance can serve
 * many reads and writes. The issued property nests another chain object, which both directions
 * handle with an adapter for this same type.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class CertificateChainDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CertificateChainDto>() {
    /**
     * Key order sets the index selectName returns, so each position must match its branch in
     * fromJson and its bit in the mask.
     */
    private val options = JsonReader.Options.of(
        "fullReleasedBy", "rootName", "companyName", "releasedTo", "releasedBy", "validFrom",
        "validUntil", "serialNumber", "issued",
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "fullReleasedBy",
    )

    private val nullableLongAdapter = moshi.adapter<Long?>(
        Long::class.javaObjectType, emptySet(),
        "validFrom",
    )

    /**
     * Asking Moshi for this same type lets issued nest to any depth, one level per recursive call.
     */
    private val nullableCertificateChainDtoAdapter = moshi.adapter<CertificateChainDto?>(
        CertificateChainDto::class.java, emptySet(), "issued",
    )

    /**
     * Resolved on the first partial object and reused afterwards; two threads racing on that first
     * call may each look it up, and the later write simply replaces an equal constructor.
     */
    @Volatile
    private var constructorRef:
        Constructor<CertificateChainDto>? = null

    /**
     * 41 is the exact length of the resulting text, so the builder never grows.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CertificateChainDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CertificateChainDto {
        var fullReleasedBy: String? = null
        var rootName: String? = null
        var companyName: String? = null
        var releasedTo: String? = null
        var releasedBy: String? = null
        var validFrom: Long? = null
        var validUntil: Long? = null
        var serialNumber: String? = null
        var issued: CertificateChainDto? = null
        // Starts with every bit set; bit n is cleared when key n is read. An explicit JSON null
        // still clears the bit and stores null. A repeated key overwrites the earlier value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and then its value
                    // are skipped separately.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    fullReleasedBy = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000001.inv()
                }
                1 -> {
                    rootName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000002.inv()
                }
                2 -> {
                    companyName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000004.inv()
                }
                3 -> {
                    releasedTo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000008.inv()
                }
                4 -> {
                    releasedBy = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000010.inv()
                }
                5 -> {
                    validFrom = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x000020.inv()
                }
                6 -> {
                    validUntil = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x000040.inv()
                }
                7 -> {
                    serialNumber = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000080.inv()
                }
                8 -> {
                    issued = nullableCertificateChainDtoAdapter.fromJson(reader)
                    mask = mask and 0x000100.inv()
                }
            }
        }
        reader.endObject()
        // All nine properties were present, so the primary constructor can be used directly.
        return if (mask == 0xfffffe00.toInt()) {
            @Suppress("UNCHECKED_CAST")
            CertificateChainDto(
                fullReleasedBy = fullReleasedBy,
                rootName = rootName,
                companyName = companyName,
                releasedTo = releasedTo,
                releasedBy = releasedBy,
                validFrom = validFrom,
                validUntil = validUntil,
                serialNumber = serialNumber,
                issued = issued,
            )
        } else {
            // This constructor takes the nine values plus the mask, and Kotlin uses the declared
            // default for each parameter whose bit is still set. Example: only rootName and
            // validFrom present gives mask -1 with bits 0x2 and 0x20 cleared, so the other seven
            // take their defaults.
            val localConstructor: Constructor<CertificateChainDto> = this.constructorRef ?: CertificateChainDto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                String::class.java, CertificateChainDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, which exists only to make this
            // constructor signature distinct.
            localConstructor.newInstance(
                fullReleasedBy,
                rootName,
                companyName,
                releasedTo,
                releasedBy,
                validFrom,
                validUntil,
                serialNumber,
                issued,
                mask,
                null,
            )
        }
    }

    /**
     * A null value is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CertificateChainDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null properties go through the nullable adapters, so the writer's own null settings
        // decide how each one appears.
        writer.beginObject()
        writer.name("fullReleasedBy")
        nullableStringAdapter.toJson(writer, value.fullReleasedBy)
        writer.name("rootName")
        nullableStringAdapter.toJson(writer, value.rootName)
        writer.name("companyName")
        nullableStringAdapter.toJson(writer, value.companyName)
        writer.name("releasedTo")
        nullableStringAdapter.toJson(writer, value.releasedTo)
        writer.name("releasedBy")
        nullableStringAdapter.toJson(writer, value.releasedBy)
        writer.name("validFrom")
        nullableLongAdapter.toJson(writer, value.validFrom)
        writer.name("validUntil")
        nullableLongAdapter.toJson(writer, value.validUntil)
        writer.name("serialNumber")
        nullableStringAdapter.toJson(writer, value.serialNumber)
        writer.name("issued")
        nullableCertificateChainDtoAdapter.toJson(writer, value.issued)
        writer.endObject()
    }
}
