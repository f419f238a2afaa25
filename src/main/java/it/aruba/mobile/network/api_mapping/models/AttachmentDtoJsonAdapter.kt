/*
 * Converts AttachmentDto to and from JSON objects with Moshi, one property per key. fromJson
 * matches keys through the options table, reads each value with a typed delegate adapter and
 * records in a bit mask which keys appeared. When every key appeared, the data class is built
 * directly. Otherwise the defaults constructor is looked up once by reflection, cached in
 * constructorRef and given the mask, so absent properties take their declared defaults.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachmentDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttachmentDto>() {

    /**
     * selectName returns the position in this list. The order must therefore match the when
     * branches in fromJson and the bit each branch clears. A key that is not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "filename", "contentType", "size", "isInvoice", "position",
        "warningBadgeOletools", "warningBadgeMimeEncryptedArchive"
    )

    /**
     * Both string adapters come from String::class.java. Results from nullableStringAdapter are
     * stored without a check, while results from stringAdapter are null-checked where they are
     * read.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "filename")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "size")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isInvoice")

    /**
     * Volatile makes a constructor cached by one thread visible to the others. If two threads
     * race, both perform the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AttachmentDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AttachmentDto)"

    override fun fromJson(reader: JsonReader): AttachmentDto {
        // id and contentType stay null until they are read. They are dereferenced with !! only on
        // the all-present path.
        var id: String? = null
        var filename: String? = null
        var contentType: String? = null
        var size: Long = 0
        var isInvoice: Boolean = false
        var position: String? = null
        var warningBadgeOletools: Boolean = false
        var warningBadgeMimeEncryptedArchive: Boolean = false
        // Each cleared bit marks a property read from the JSON; set bits take the constructor default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property throws a JsonDataException
                    // that names the property, instead of storing null.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A JSON null is accepted here and still clears the bit, so an explicit null
                    // overrides the default empty string.
                    filename = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType", "contentType", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    isInvoice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInvoice", "isInvoice", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    position = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    warningBadgeOletools = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warningBadgeOletools", "warningBadgeOletools", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    warningBadgeMimeEncryptedArchive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warningBadgeMimeEncryptedArchive", "warningBadgeMimeEncryptedArchive", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing all eight low bits of -1 leaves 0xFFFFFF00, which is -256. Reaching that value
        // means every key was present.
        if (mask0 == -256) {
            return AttachmentDto(
                id = id!!,
                filename = filename,
                contentType = contentType!!,
                size = size,
                isInvoice = isInvoice,
                position = position,
                warningBadgeOletools = warningBadgeOletools,
                warningBadgeMimeEncryptedArchive = warningBadgeMimeEncryptedArchive
            )
        }

        val localConstructor: Constructor<AttachmentDto> = this.constructorRef
            ?: AttachmentDto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Example: JSON holding only id and size clears the bits worth 1 and 8, giving mask -10.
        // The constructor then uses defaults for the other six properties and ignores the values
        // passed for them here.
        return localConstructor.newInstance(
            id,
            filename,
            contentType,
            size,
            isInvoice,
            position,
            warningBadgeOletools,
            warningBadgeMimeEncryptedArchive,
            mask0,
            null
        )
    }

    /**
     * Null values are rejected. Every key is always written, with null emitted for an unset
     * filename or position.
     */
    override fun toJson(writer: JsonWriter, value: AttachmentDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value.filename)
        writer.name("contentType")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("isInvoice")
        booleanAdapter.toJson(writer, value.isInvoice)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value.position)
        writer.name("warningBadgeOletools")
        booleanAdapter.toJson(writer, value.warningBadgeOletools)
        writer.name("warningBadgeMimeEncryptedArchive")
        booleanAdapter.toJson(writer, value.warningBadgeMimeEncryptedArchive)
        writer.endObject()
    }
}
