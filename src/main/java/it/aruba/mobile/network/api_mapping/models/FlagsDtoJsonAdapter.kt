/*
 * Converts JSON objects to and from FlagsDto with Moshi. fromJson matches each key against options
 * by position. It reads the thirteen boolean keys with booleanAdapter, which rejects null, and
 * reads receiptType and the four string keys with nullable adapters. Each key it sees clears one
 * bit of mask0. After the object closes, the mask decides between calling the FlagsDto constructor
 * directly and calling its default-argument constructor through reflection, cached in
 * constructorRef, so absent keys take FlagsDto's declared defaults. toJson writes all eighteen
 * keys in the same order as options.
 */
package it.aruba.mobile.network.api_mapping.models

import java.io.IOException
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

/**
 * Generated Adapter to handle serialization and deserialization for FlagsDto entity.
 */
class FlagsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FlagsDto>() {
    /**
     * A name's index in this list is both the value selectName returns and the bit of mask0 its
     * branch clears, so reordering names means changing the when branches and mask constants
     * together; for example "invoice" is index 9 and clears 0x200.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "read", "images", "attachments", "important", "highPriority", "confidential",
        "anomalyEnvelope", "receiptType", "receiptTypeHeader", "invoice", "mimeEncryptedArchive",
        "oletools", "replySent", "responseForwarded", "draft", "sendingStatus",
        "forwardedMessageId", "repliedMessageId"
    )
    /**
     * One adapter serves every boolean key; the last argument is only the property name Moshi
     * passes along with the lookup.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "read")
    /**
     * The boxed Int type lets a JSON null come back as null instead of failing as a primitive int
     * would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "receiptType")
    /**
     * Shared by receiptTypeHeader, sendingStatus, forwardedMessageId and repliedMessageId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "receiptTypeHeader")

    @Volatile
    private var constructorRef: Constructor<FlagsDto>? = null

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("FlagsDto").append(')')
        }
    }

    /**
     * A null value under a boolean key throws through Util.unexpectedNull, a key not in options is
     * skipped, and a repeated key overwrites the earlier value because its bit is simply cleared
     * again.
     */
    override fun fromJson(
        reader: JsonReader
    ): FlagsDto {
        // These starting values are placeholders: for a key that never appears, its mask bit stays
        // set and the default-argument constructor replaces the passed value with FlagsDto's own
        // default.
        var read: Boolean? = false
        var images: Boolean? = false
        var attachments: Boolean? = false
        var important: Boolean? = false
        var highPriority: Boolean? = false
        var confidential: Boolean? = false
        var anomalyEnvelope: Boolean? = false
        var receiptType: Int? = null
        var receiptTypeHeader: String? = null
        var invoice: Boolean? = false
        var mimeEncryptedArchive: Boolean? = false
        var oletools: Boolean? = false
        var replySent: Boolean? = false
        var responseForwarded: Boolean? = false
        var draft: Boolean? = false
        var sendingStatus: String? = null
        var forwardedMessageId: String? = null
        var repliedMessageId: String? = null
        // All bits start set and each key clears its own, so bits 0 to 17 still set at the end
        // mark absent keys; for example {"read":true,"draft":false} clears bits 0 and 14, leaving
        // 0xFFFFBFFE.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the key's index in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // The unknown name and its whole value, nested objects included, are consumed
                    // so the next iteration starts at the following key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Null is refused here rather than defaulted because the property is a
                    // non-null Boolean.
                    read =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "read", "read", reader
                        )
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    images = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "images", "images", reader
                        )
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    attachments = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "attachments",
                            "attachments",
                            reader
                        )
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    important = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "important", "important", reader
                        )
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    highPriority = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "highPriority", "highPriority", reader
                        )
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    confidential = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "confidential", "confidential", reader
                        )
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    anomalyEnvelope = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "anomalyEnvelope", "anomalyEnvelope", reader
                        )
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    // An explicit null still clears the bit, so a JSON null overrides whatever
                    // default FlagsDto declares for receiptType.
                    receiptType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    receiptTypeHeader = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }

                9 -> {
                    invoice = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "invoice", "invoice", reader
                        )
                    mask0 = mask0 and 0x00000200.inv()
                }

                10 -> {
                    mimeEncryptedArchive = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "mimeEncryptedArchive", "mimeEncryptedArchive", reader
                        )
                    mask0 = mask0 and 0x00000400.inv()
                }

                11 -> {
                    oletools = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "oletools", "oletools", reader
                        )
                    mask0 = mask0 and 0x00000800.inv()
                }

                12 -> {
                    replySent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "replySent", "replySent", reader
                        )
                    mask0 = mask0 and 0x00001000.inv()
                }

                13 -> {
                    responseForwarded = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "responseForwarded", "responseForwarded", reader
                        )
                    mask0 = mask0 and 0x00002000.inv()
                }

                14 -> {
                    draft = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "draft", "draft", reader
                        )
                    mask0 = mask0 and 0x00004000.inv()
                }

                15 -> {
                    sendingStatus = nullableStringAdapter.fromJson(reader)
                    // Equivalent to clearing bit 15, 0x8000; 0xffff7fff is that inverse written
                    // out.
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    forwardedMessageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }

                17 -> {
                    repliedMessageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFC0000 is -1 with bits 0 to 17 cleared, meaning all eighteen keys were seen; the
        // casts then hold because each boolean was set from a non-null read. An empty object {}
        // keeps mask0 at -1 and takes the reflective path.
        if (mask0 == 0xfffc_0000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FlagsDto(
                read = read as Boolean,
                images = images as Boolean,
                attachments = attachments as Boolean,
                important = important as Boolean,
                highPriority = highPriority as Boolean,
                confidential = confidential as Boolean,
                anomalyEnvelope = anomalyEnvelope as Boolean,
                receiptType = receiptType,
                receiptTypeHeader = receiptTypeHeader,
                invoice = invoice as Boolean,
                mimeEncryptedArchive = mimeEncryptedArchive as Boolean,
                oletools = oletools as Boolean,
                replySent = replySent as Boolean,
                responseForwarded = responseForwarded as Boolean,
                draft = draft as Boolean,
                sendingStatus = sendingStatus,
                forwardedMessageId = forwardedMessageId,
                repliedMessageId = repliedMessageId
            )
        } else {
            // The parameter types list the eighteen properties in FlagsDto's constructor order,
            // then the Int bit mask and the marker type of the default-argument constructor; a
            // mismatch with FlagsDto's parameters makes getDeclaredConstructor throw
            // NoSuchMethodException.
            val localConstructor = this.constructorRef ?: FlagsDto::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments whose mask bit is set are replaced by FlagsDto's defaults; the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                read,
                images,
                attachments,
                important,
                highPriority,
                confidential,
                anomalyEnvelope,
                receiptType,
                receiptTypeHeader,
                invoice,
                mimeEncryptedArchive,
                oletools,
                replySent,
                responseForwarded,
                draft,
                sendingStatus,
                forwardedMessageId,
                repliedMessageId,
                mask0,
                null
            )
        }
    }

    /**
     * Every property, null ones included, is handed to the same adapter that reads it, in options
     * order; a null FlagsDto is rejected, so callers needing JSON null must use nullSafe().
     */
    override fun toJson(
        writer: JsonWriter, value_: FlagsDto?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("images")
        booleanAdapter.toJson(writer, value_.images)
        writer.name("attachments")
        booleanAdapter.toJson(writer, value_.attachments)
        writer.name("important")
        booleanAdapter.toJson(writer, value_.important)
        writer.name("highPriority")
        booleanAdapter.toJson(writer, value_.highPriority)
        writer.name("confidential")
        booleanAdapter.toJson(writer, value_.confidential)
        writer.name("anomalyEnvelope")
        booleanAdapter.toJson(writer, value_.anomalyEnvelope)
        writer.name("receiptType")
        nullableIntAdapter.toJson(writer, value_.receiptType)
        writer.name("receiptTypeHeader")
        nullableStringAdapter.toJson(writer, value_.receiptTypeHeader)
        writer.name("invoice")
        booleanAdapter.toJson(writer, value_.invoice)
        writer.name("mimeEncryptedArchive")
        booleanAdapter.toJson(writer, value_.mimeEncryptedArchive)
        writer.name("oletools")
        booleanAdapter.toJson(writer, value_.oletools)
        writer.name("replySent")
        booleanAdapter.toJson(writer, value_.replySent)
        writer.name("responseForwarded")
        booleanAdapter.toJson(writer, value_.responseForwarded)
        writer.name("draft")
        booleanAdapter.toJson(writer, value_.draft)
        writer.name("sendingStatus")
        nullableStringAdapter.toJson(writer, value_.sendingStatus)
        writer.name("forwardedMessageId")
        nullableStringAdapter.toJson(writer, value_.forwardedMessageId)
        writer.name("repliedMessageId")
        nullableStringAdapter.toJson(writer, value_.repliedMessageId)
        writer.endObject()
    }
}
