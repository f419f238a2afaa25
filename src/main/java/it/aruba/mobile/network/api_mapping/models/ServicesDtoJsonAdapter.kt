/*
 * Converts JSON objects to ServicesDto and back for Moshi, handling all nine boolean keys through
 * one shared Boolean adapter. Reading matches each key against a fixed option list and clears one
 * mask bit per key found. If all nine keys arrive, the primary constructor is called directly.
 * Otherwise the Kotlin defaults constructor is called by reflection, so absent fields take their
 * declared defaults. Writing emits all nine keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServicesDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServicesDto>() {
    /**
     * selectName returns the index of a name in this list, so this order must match the when
     * branches and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mailDaily", "fatturazione", "archive", "smsDaily",
            "newsletter", "sharing", "consSost", "mobile", "mobileNotify")

    /**
     * One adapter serves all nine fields because they share the Boolean type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
            "mailDaily")

    /**
     * Filled on the first read that lacks a key, so the reflective lookup is not repeated;
     * Volatile makes a stored constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ServicesDto>? = null

    override fun fromJson(reader: JsonReader): ServicesDto {
        var mailDaily: Boolean? = false
        var fatturazione: Boolean? = false
        var archive: Boolean? = false
        var smsDaily: Boolean? = false
        var newsletter: Boolean? = false
        var sharing: Boolean? = false
        var consSost: Boolean? = false
        var mobile: Boolean? = false
        var mobileNotify: Boolean? = false
        // Starts with all bits set; reading the key at option index i clears bit i, so a bit still
        // set marks a field that should take its default.
        var mask0 = -1
        reader.beginObject() 
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here rather than falling back to the default.
                    mailDaily = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mailDaily", "mailDaily", reader)
                    // Clears bit 0 (value 1); the later branches clear bits 1 to 8 using 2, 4 and
                    // so on up to 0x100.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    fatturazione = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fatturazione", "fatturazione", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    archive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archive", "archive", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    smsDaily = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("smsDaily", "smsDaily", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    newsletter = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newsletter", "newsletter", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    sharing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sharing", "sharing", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    consSost = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consSost", "consSost", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    mobile = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile", "mobile", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    mobileNotify = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileNotify", "mobileNotify", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown keys give -1; the name and its whole value, even a nested object,
                    // are skipped, and parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field was read; otherwise the defaults constructor fills in the missing ones.
        if (mask0 == -512) {
            // When all nine keys are read, bits 0 to 8 are cleared from -1, which leaves -512.
            @Suppress("UNCHECKED_CAST")
            return ServicesDto(
                mailDaily = mailDaily!!,
                fatturazione = fatturazione!!,
                archive = archive!!,
                smsDaily = smsDaily!!,
                newsletter = newsletter!!,
                sharing = sharing!!,
                consSost = consSost!!,
                mobile = mobile!!,
                mobileNotify = mobileNotify!!
            )
        } else {
            // This constructor takes the nine values, then the mask as an int, then a marker slot;
            // every set mask bit makes it ignore the passed value and use the default.
            val localConstructor: Constructor<ServicesDto> = this.constructorRef
                ?: ServicesDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Unread fields pass their initial false, but the mask decides what is used: for
            // example, a missing archive key leaves bit 2 (value 4) set.
            return localConstructor.newInstance(
                mailDaily,
                fatturazione,
                archive,
                smsDaily,
                newsletter,
                sharing,
                consSost,
                mobile,
                mobileNotify,
                mask0, 
                null
            )
        }

    }

    /**
     * Writes every key even when it holds the default, so reading this output back always takes
     * the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, serviceDTO: ServicesDto?) {
        if (serviceDTO == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mailDaily")
        booleanAdapter.toJson(writer, serviceDTO.mailDaily)
        writer.name("fatturazione")
        booleanAdapter.toJson(writer, serviceDTO.fatturazione)
        writer.name("archive")
        booleanAdapter.toJson(writer, serviceDTO.archive)
        writer.name("smsDaily")
        booleanAdapter.toJson(writer, serviceDTO.smsDaily)
        writer.name("newsletter")
        booleanAdapter.toJson(writer, serviceDTO.newsletter)
        writer.name("sharing")
        booleanAdapter.toJson(writer, serviceDTO.sharing)
        writer.name("consSost")
        booleanAdapter.toJson(writer, serviceDTO.consSost)
        writer.name("mobile")
        booleanAdapter.toJson(writer, serviceDTO.mobile)
        writer.name("mobileNotify")
        booleanAdapter.toJson(writer, serviceDTO.mobileNotify)
        writer.endObject()
    }

    /**
     * The capacity of 33 is the exact length of the text: 21 characters of prefix, 11 for the
     * class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ServicesDto").append(')')
        }
}
