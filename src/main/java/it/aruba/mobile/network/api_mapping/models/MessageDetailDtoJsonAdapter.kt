/*
 * Converts between JSON objects and MessageDetailDto in both directions using Moshi, handing each
 * property to a nested adapter resolved once when the adapter is created. Reading walks the
 * object's keys, stores each recognised value in a local, and records in a bit mask which optional
 * keys were actually seen. If every optional key appeared, the regular constructor is called;
 * otherwise the mask goes to a reflectively found defaults constructor so Kotlin default values
 * fill the absent properties. Writing emits all twenty keys in a fixed order. The reflective
 * constructor is looked up lazily and cached for later reads.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST")
internal class MessageDetailDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageDetailDto>() {

    /**
     * The position of each name here is the index selectName returns, so it must stay in step with
     * the when branches in fromJson and with the bit each branch clears; reordering or inserting a
     * name shifts every later mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "messageId", "messageUId", "xReferencedMessageId", "messageDate",
            "messageSubject", "messageBodyContent", "messageLabel", "sender", "recipients",
            "replyTo", "provider", "flags", "folderId", "attachments", "postacertBodyContent",
            "certificationType", "mimeEncryptedArchive", "mimeEncryptedArchiveList",
            "oletools", "oletoolsList"
        )

    /**
     * One adapter serves every String property, not only messageId; the field name passed here is
     * only part of the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "messageId")

    /**
     * javaObjectType gives the boxed Long, so a JSON null becomes null instead of failing as a
     * primitive would.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "messageUId")

    private val nullableBodyContentDtoAdapter: JsonAdapter<BodyContentDto?> =
        moshi.adapter(BodyContentDto::class.java, emptySet(), "messageBodyContent")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "messageLabel"
        )

    /**
     * Typed as non-null SenderDto; fromJson pairs it with explicit null checks because sender is
     * the one required property.
     */
    private val senderDtoAdapter: JsonAdapter<SenderDto> =
        moshi.adapter(SenderDto::class.java, emptySet(), "sender")

    private val nullableListOfRecipientDtoAdapter: JsonAdapter<List<RecipientDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RecipientDto::class.java),
            emptySet(),
            "recipients"
        )

    private val nullableReplyToDtoAdapter: JsonAdapter<ReplyToDto?> =
        moshi.adapter(ReplyToDto::class.java, emptySet(), "replyTo")

    private val nullableProviderDtoAdapter: JsonAdapter<ProviderDto?> =
        moshi.adapter(ProviderDto::class.java, emptySet(), "provider")

    private val nullableFlagsDtoAdapter: JsonAdapter<FlagsDto?> =
        moshi.adapter(FlagsDto::class.java, emptySet(), "flags")

    private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AttachmentDto::class.java),
            emptySet(),
            "attachments"
        )

    /**
     * Shared by mimeEncryptedArchive and oletools; the boxed Boolean type lets both read null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "mimeEncryptedArchive")

    /**
     * Shared by mimeEncryptedArchiveList and oletoolsList.
     */
    private val nullableListOfWarningFileDtoAdapter: JsonAdapter<List<WarningFileDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WarningFileDto::class.java),
            emptySet(),
            "mimeEncryptedArchiveList"
        )

    /**
     * Filled on the first read that lacks some optional key. Volatile makes a stored reference
     * visible to other threads; two threads may both perform the lookup, and either result is
     * stored and used.
     */
    @Volatile
    private var constructorRef: Constructor<MessageDetailDto>? = null

    override fun toString(): String =
        buildString(38) { append("GeneratedJsonAdapter(").append("MessageDetailDto").append(')') }

    /**
     * Keys may arrive in any order; a repeated key overwrites the earlier value, and its bit stays
     * cleared.
     */
    override fun fromJson(reader: JsonReader): MessageDetailDto {
        reader.beginObject()
        var messageId: String? = null
        var messageUId: Long? = null
        var xReferencedMessageId: String? = null
        var messageDate: String? = null
        var messageSubject: String? = null
        var messageBodyContent: BodyContentDto? = null
        var messageLabel: List<String>? = null
        var sender: SenderDto? = null
        var recipients: List<RecipientDto>? = null
        var replyTo: ReplyToDto? = null
        var provider: ProviderDto? = null
        var flags: FlagsDto? = null
        var folderId: String? = null
        var attachments: List<AttachmentDto>? = null
        var postacertBodyContent: BodyContentDto? = null
        var certificationType: String? = null
        var mimeEncryptedArchive: Boolean? = null
        var mimeEncryptedArchiveList: List<WarningFileDto>? = null
        var oletools: Boolean? = null
        var oletoolsList: List<WarningFileDto>? = null
        // Each cleared bit marks an optional property that was present in the JSON
        var mask = -1
        // beginObject must precede this loop and endObject must follow it, or the reader reports a
        // structure error.
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped together with their value, so unknown
            // fields are ignored.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // Bit n belongs to option index n; for index 0 that is 1, so mask goes from -1 to
                // -2. A key present with an explicit JSON null still clears its bit, so null is
                // passed rather than the default.
                0 -> { messageId = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { messageUId = nullableLongAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { xReferencedMessageId = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { messageDate = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { messageSubject = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
                5 -> { messageBodyContent = nullableBodyContentDtoAdapter.fromJson(reader); mask = mask and 32.inv() }
                6 -> { messageLabel = nullableListOfStringAdapter.fromJson(reader); mask = mask and 64.inv() }
                // Sender clears no bit (bit 7, value 128, stays set). An explicit JSON null throws
                // here, while a missing key is caught later by missingProperty.
                7 -> { sender = senderDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender", "sender", reader) }
                8 -> { recipients = nullableListOfRecipientDtoAdapter.fromJson(reader); mask = mask and 256.inv() }
                9 -> { replyTo = nullableReplyToDtoAdapter.fromJson(reader); mask = mask and 512.inv() }
                10 -> { provider = nullableProviderDtoAdapter.fromJson(reader); mask = mask and 1024.inv() }
                11 -> { flags = nullableFlagsDtoAdapter.fromJson(reader); mask = mask and 2048.inv() }
                12 -> { folderId = nullableStringAdapter.fromJson(reader); mask = mask and 4096.inv() }
                13 -> { attachments = nullableListOfAttachmentDtoAdapter.fromJson(reader); mask = mask and 8192.inv() }
                14 -> { postacertBodyContent = nullableBodyContentDtoAdapter.fromJson(reader); mask = mask and 16384.inv() }
                // These negative literals are the same inverted masks written directly: -32769
                // equals 32768.inv() for bit 15, and each following branch doubles the bit up to
                // 524288 for bit 19.
                15 -> { certificationType = nullableStringAdapter.fromJson(reader); mask = mask and -32769 }
                16 -> { mimeEncryptedArchive = nullableBooleanAdapter.fromJson(reader); mask = mask and -65537 }
                17 -> { mimeEncryptedArchiveList = nullableListOfWarningFileDtoAdapter.fromJson(reader); mask = mask and -131073 }
                18 -> { oletools = nullableBooleanAdapter.fromJson(reader); mask = mask and -262145 }
                19 -> { oletoolsList = nullableListOfWarningFileDtoAdapter.fromJson(reader); mask = mask and -524289 }
            }
        }
        reader.endObject()
        // All optional properties present: the primary constructor can be used directly
        if (mask == -1048448) {
            // Every local now holds a value read from JSON, possibly null, so no default is needed
            // and reflection is skipped.
            return MessageDetailDto(
                messageId = messageId,
                messageUId = messageUId,
                xReferencedMessageId = xReferencedMessageId,
                messageDate = messageDate,
                messageSubject = messageSubject,
                messageBodyContent = messageBodyContent,
                messageLabel = messageLabel,
                sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
                recipients = recipients,
                replyTo = replyTo,
                provider = provider,
                flags = flags,
                folderId = folderId,
                attachments = attachments,
                postacertBodyContent = postacertBodyContent,
                certificationType = certificationType,
                mimeEncryptedArchive = mimeEncryptedArchive,
                mimeEncryptedArchiveList = mimeEncryptedArchiveList,
                oletools = oletools,
                oletoolsList = oletoolsList,
            )
        }
        // Finds the defaults constructor: the twenty property types in declaration order, then an
        // Int mask and a DefaultConstructorMarker. Primitive-looking properties use the boxed
        // java.lang types because the properties are nullable.
        val ctor = constructorRef ?: MessageDetailDto::class.java.getDeclaredConstructor(
            String::class.java,
            java.lang.Long::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            BodyContentDto::class.java,
            List::class.java,
            SenderDto::class.java,
            List::class.java,
            ReplyToDto::class.java,
            ProviderDto::class.java,
            FlagsDto::class.java,
            String::class.java,
            List::class.java,
            BodyContentDto::class.java,
            String::class.java,
            java.lang.Boolean::class.java,
            List::class.java,
            java.lang.Boolean::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Passes the mask so each set bit selects the default for that position. For example, JSON
        // with only messageId and sender gives mask -2: messageId and sender take the read values
        // and every other optional property takes its default. The marker argument is passed as
        // null.
        return ctor.newInstance(
            messageId,
            messageUId,
            xReferencedMessageId,
            messageDate,
            messageSubject,
            messageBodyContent,
            messageLabel,
            sender ?: throw Util.missingProperty("sender", "sender", reader),
            recipients,
            replyTo,
            provider,
            flags,
            folderId,
            attachments,
            postacertBodyContent,
            certificationType,
            mimeEncryptedArchive,
            mimeEncryptedArchiveList,
            oletools,
            oletoolsList,
            mask,
            null
        )
    }

    /**
     * Kept non-null by design: a null value throws rather than writing JSON null, and callers
     * needing that must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MessageDetailDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key on each call, including null values; whether null entries appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("messageId")
        nullableStringAdapter.toJson(writer, value_.messageId)
        writer.name("messageUId")
        nullableLongAdapter.toJson(writer, value_.messageUId)
        writer.name("xReferencedMessageId")
        nullableStringAdapter.toJson(writer, value_.xReferencedMessageId)
        writer.name("messageDate")
        nullableStringAdapter.toJson(writer, value_.messageDate)
        writer.name("messageSubject")
        nullableStringAdapter.toJson(writer, value_.messageSubject)
        writer.name("messageBodyContent")
        nullableBodyContentDtoAdapter.toJson(writer, value_.messageBodyContent)
        writer.name("messageLabel")
        nullableListOfStringAdapter.toJson(writer, value_.messageLabel)
        writer.name("sender")
        // Sender is non-null in the model, so its adapter is called with a value every time.
        senderDtoAdapter.toJson(writer, value_.sender)
        writer.name("recipients")
        nullableListOfRecipientDtoAdapter.toJson(writer, value_.recipients)
        writer.name("replyTo")
        nullableReplyToDtoAdapter.toJson(writer, value_.replyTo)
        writer.name("provider")
        nullableProviderDtoAdapter.toJson(writer, value_.provider)
        writer.name("flags")
        nullableFlagsDtoAdapter.toJson(writer, value_.flags)
        writer.name("folderId")
        nullableStringAdapter.toJson(writer, value_.folderId)
        writer.name("attachments")
        nullableListOfAttachmentDtoAdapter.toJson(writer, value_.attachments)
        writer.name("postacertBodyContent")
        nullableBodyContentDtoAdapter.toJson(writer, value_.postacertBodyContent)
        writer.name("certificationType")
        nullableStringAdapter.toJson(writer, value_.certificationType)
        writer.name("mimeEncryptedArchive")
        nullableBooleanAdapter.toJson(writer, value_.mimeEncryptedArchive)
        writer.name("mimeEncryptedArchiveList")
        nullableListOfWarningFileDtoAdapter.toJson(writer, value_.mimeEncryptedArchiveList)
        writer.name("oletools")
        nullableBooleanAdapter.toJson(writer, value_.oletools)
        writer.name("oletoolsList")
        nullableListOfWarningFileDtoAdapter.toJson(writer, value_.oletoolsList)
        // Closes the object opened by beginObject; nested adapters have already written and closed
        // their own values by this point.
        writer.endObject()
    }
}
