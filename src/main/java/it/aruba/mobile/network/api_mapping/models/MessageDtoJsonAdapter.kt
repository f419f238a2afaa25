/*
 * Converts MessageDto to and from JSON with Moshi. The constructor fetches one nested adapter per
 * property type, and fromJson and toJson reuse them for every message. fromJson reads keys in any
 * order into locals and records each key it saw by clearing a bit in a mask. It then calls either
 * the primary constructor or, when some keys were absent, the Kotlin default-argument constructor,
 * which it finds by reflection and caches in constructorRef. toJson writes all thirteen properties
 * in declaration order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MessageDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MessageDto>() {
    /**
     * selectName returns a name's position in this list. The order must therefore match the when
     * branches in fromJson and the mask bit assigned to each property.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("messageId", "messageUId", "messageDate", "messageSubject", "messageBody", "messageLabel", "sender", "recipients", "replyTo", "provider", "flags", "folderId", "certificationType")

    /**
     * The String properties share this one adapter: messageId, messageDate, messageSubject,
     * messageBody, folderId and certificationType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "messageId")

    /**
     * Uses the boxed java.lang.Long type so that it matches the nullable Long? property.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "messageUId")

    /**
     * Types.newParameterizedType keeps the String element type, so Moshi can resolve how to read
     * each list element.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "messageLabel")

    private val nullableSenderDtoAdapter: JsonAdapter<SenderDto?> =
            moshi.adapter(SenderDto::class.java, emptySet(), "sender")

    private val nullableListOfRecipientDtoAdapter: JsonAdapter<List<RecipientDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RecipientDto::class.java),
            emptySet(), "recipients")

    private val nullableReplyToDtoAdapter: JsonAdapter<ReplyToDto?> =
            moshi.adapter(ReplyToDto::class.java, emptySet(), "replyTo")

    private val nullableProviderDtoAdapter: JsonAdapter<ProviderDto?> =
            moshi.adapter(ProviderDto::class.java, emptySet(), "provider")

    private val nullableFlagsDtoAdapter: JsonAdapter<FlagsDto?> =
            moshi.adapter(FlagsDto::class.java, emptySet(), "flags")

    /**
     * Holds the reflective constructor once it has been looked up. Volatile makes a value stored
     * by one thread visible to others. Two threads may both look it up, and each stores the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MessageDto>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("MessageDto").append(')')
    }

    /**
     * The reader must be positioned at the start of a JSON object, otherwise beginObject throws.
     * Keys missing from the input leave their locals null.
     */
    override fun fromJson(reader: JsonReader): MessageDto {
        var messageId: String? = null
        var messageUId: Long? = null
        var messageDate: String? = null
        var messageSubject: String? = null
        var messageBody: String? = null
        var messageLabel: List<String>? = null
        var sender: SenderDto? = null
        var recipients: List<RecipientDto>? = null
        var replyTo: ReplyToDto? = null
        var provider: ProviderDto? = null
        var flags: FlagsDto? = null
        var folderId: String? = null
        var certificationType: String? = null
        // mask0 starts with all 32 bits set. Each recognized key clears bit n, where n is its
        // index in options. For example, messageId clears bit 0 (0xFFFFFFFE) and certificationType
        // clears bit 12 (0xFFFFEFFF).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key repeats, the later value overwrites the earlier one. An explicit
                    // JSON null still clears the bit, so the key counts as present with value
                    // null.
                    messageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    messageUId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    messageDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    messageSubject = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    messageBody = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    messageLabel = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    sender = nullableSenderDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    recipients = nullableListOfRecipientDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    replyTo = nullableReplyToDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    provider = nullableProviderDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    flags = nullableFlagsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    folderId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    certificationType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // selectName returns -1 without consuming an unknown name. The name and then
                    // its whole value are skipped, whether scalar, object or array, so the next
                    // hasNext sees the following key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. This fails if the reader is not at the end of the object.
        reader.endObject()
        // 0xFFFFE000 is all bits set except the low 13, so it means every one of the 13 keys was
        // seen and the primary constructor can take all values directly. If folderId was missing,
        // bit 11 stays set, mask0 is 0xFFFFE800, and the else branch runs.
        return if (mask0 == 0xFFFFE000.toInt()) {
            MessageDto(
                    messageId = messageId,
                    messageUId = messageUId,
                    messageDate = messageDate,
                    messageSubject = messageSubject,
                    messageBody = messageBody,
                    messageLabel = messageLabel,
                    sender = sender,
                    recipients = recipients,
                    replyTo = replyTo,
                    provider = provider,
                    flags = flags,
                    folderId = folderId,
                    certificationType = certificationType
            )
        } else {
            // Kotlin's synthetic default constructor takes the 13 properties, then an Int bitmask,
            // then a DefaultConstructorMarker. The parameter types listed here must match
            // MessageDto's primary constructor exactly, or getDeclaredConstructor throws.
            val localConstructor: Constructor<MessageDto> = this.constructorRef ?:
                    MessageDto::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                    List::class.java, SenderDto::class.java, List::class.java, ReplyToDto::class.java,
                    ProviderDto::class.java, FlagsDto::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            // Passing mask0 makes every parameter whose bit is still set take its declared
            // default, null in this class. The marker argument is always null.
            localConstructor.newInstance(
                    messageId,
                    messageUId,
                    messageDate,
                    messageSubject,
                    messageBody,
                    messageLabel,
                    sender,
                    recipients,
                    replyTo,
                    provider,
                    flags,
                    folderId,
                    certificationType,
                    mask0,
                    null
            )
        }
    }

    /**
     * Rejects a null value instead of writing JSON null. Callers that need nullable output wrap
     * the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MessageDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones. Whether a name with a null value appears
        // in the output depends on the writer's serializeNulls setting, which by default omits it.
        writer.beginObject()
        writer.name("messageId")
        nullableStringAdapter.toJson(writer, value.messageId)
        writer.name("messageUId")
        nullableLongAdapter.toJson(writer, value.messageUId)
        writer.name("messageDate")
        nullableStringAdapter.toJson(writer, value.messageDate)
        writer.name("messageSubject")
        nullableStringAdapter.toJson(writer, value.messageSubject)
        writer.name("messageBody")
        nullableStringAdapter.toJson(writer, value.messageBody)
        writer.name("messageLabel")
        nullableListOfStringAdapter.toJson(writer, value.messageLabel)
        writer.name("sender")
        nullableSenderDtoAdapter.toJson(writer, value.sender)
        writer.name("recipients")
        nullableListOfRecipientDtoAdapter.toJson(writer, value.recipients)
        writer.name("replyTo")
        nullableReplyToDtoAdapter.toJson(writer, value.replyTo)
        writer.name("provider")
        nullableProviderDtoAdapter.toJson(writer, value.provider)
        writer.name("flags")
        nullableFlagsDtoAdapter.toJson(writer, value.flags)
        writer.name("folderId")
        nullableStringAdapter.toJson(writer, value.folderId)
        writer.name("certificationType")
        nullableStringAdapter.toJson(writer, value.certificationType)
        writer.endObject()
    }
}
