/*
 * Converts ReceiptDto to and from a JSON object with Moshi. The constructor resolves one delegate
 * adapter per property type from the given Moshi instance. fromJson reads keys in any order
 * through those delegates and records in a bit mask which ones it saw. When a key is missing, it
 * builds the object through a defaults constructor that is found by reflection and cached for
 * later calls. toJson writes all nine keys in a fixed order through the same delegates.
 */
package it.aruba.mobile.network.api_mapping.models

import java.io.IOException
import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class ReceiptDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReceiptDto>() {
    /**
     * The order of keys here fixes the indexes selectName returns, which the when branches in
     * fromJson match: 0 is receiptType and 8 is manager.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("receiptType", "messageId", "read", "anomalyEnvelope", "sender", "recipients", "date", "subject", "manager")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "receiptType")

    /**
     * Shared by messageId and subject; nullableBooleanAdapter likewise serves both read and
     * anomalyEnvelope.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "messageId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "read")

    private val nullableSenderDtoAdapter: JsonAdapter<SenderDto?> = moshi.adapter(SenderDto::class.java, emptySet(), "sender")

    private val nullableListOfRecipientDtoAdapter: JsonAdapter<List<RecipientDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, RecipientDto::class.java), emptySet(), "recipients")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "date")

    private val nullableProviderDtoAdapter: JsonAdapter<ProviderDto?> = moshi.adapter(ProviderDto::class.java, emptySet(), "manager")
    /**
     * Found on the first fromJson call that lacks a key and reused afterwards; volatile, so a
     * reference stored by one thread is seen by the others.
     */
    @Volatile
    private var constructorRef: Constructor<ReceiptDto>? = null
	
	/**
	 * The builder capacity equals the 32 characters of the label.
	 */
	override fun toString(): String {
		return StringBuilder(32).append("GeneratedJsonAdapter(ReceiptDto)").toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ReceiptDto {
		reader.beginObject()
        var receiptType: Int? = null
        var messageId: String? = null
        var read: Boolean? = null
        var anomalyEnvelope: Boolean? = null
        var sender: SenderDto? = null
        var recipients: List<RecipientDto>? = null
        var date: Long? = null
        var subject: String? = null
        var manager: ProviderDto? = null
        // Starts with all bits set; bit i is cleared once the key with option index i is read,
        // even when its value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are dropped together with their values, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
					receiptType = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 1.inv()				}
                1 -> {
					messageId = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 2.inv()				}
                2 -> {
					read = nullableBooleanAdapter.fromJson(reader)
					mask0 = mask0 and 4.inv()				}
                3 -> {
					anomalyEnvelope = nullableBooleanAdapter.fromJson(reader)
					mask0 = mask0 and 8.inv()				}
                4 -> {
					sender = nullableSenderDtoAdapter.fromJson(reader)
					mask0 = mask0 and 16.inv()				}
                5 -> {
					recipients = nullableListOfRecipientDtoAdapter.fromJson(reader)
					mask0 = mask0 and 32.inv()				}
                6 -> {
					date = nullableLongAdapter.fromJson(reader)
					mask0 = mask0 and 64.inv()				}
                7 -> {
					subject = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 128.inv()				}
                8 -> {
					manager = nullableProviderDtoAdapter.fromJson(reader)
					mask0 = mask0 and 256.inv()				}
            }
        }
        reader.endObject()
        // All nine fields present: no defaults needed
        if (mask0 == -512) {
// -512 is -1 with its low nine bits cleared, so every argument here comes straight from the JSON.
return ReceiptDto(
                receiptType = receiptType,
                messageId = messageId,
                read = read,
                anomalyEnvelope = anomalyEnvelope,
                sender = sender,
                recipients = recipients,
                date = date,
                subject = subject,
                manager = manager
            )
        }
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
			// The synthetic defaults constructor takes the nine properties in ReceiptDto's
			// declaration order, then an int mask and a marker parameter; if this list does not
			// match that signature, the lookup throws.
			constructorRef = ReceiptDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, SenderDto::class.java, List::class.java, Long::class.javaObjectType, String::class.java, ProviderDto::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
			this.constructorRef = constructorRef
        }
// Set mask bits tell the constructor which arguments to replace with their declared defaults.
// Example: reading only messageId and date gives -1 & ~2 & ~64 = -67, so the other seven take
// defaults; the trailing null fills the marker slot.
return constructorRef.newInstance(receiptType, messageId, read, anomalyEnvelope, sender, recipients, date, subject, manager, mask0, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ReceiptDto?) {
        // A nullable ReceiptDto has to go through nullSafe(), which handles null before this
        // method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
		// Null properties are handed to their delegates and written as JSON null; whether the key
		// then appears depends on the writer's serializeNulls setting.
		writer.beginObject()
		writer.name("receiptType")
        nullableIntAdapter.toJson(writer, value.receiptType)
		writer.name("messageId")
        nullableStringAdapter.toJson(writer, value.messageId)
		writer.name("read")
        nullableBooleanAdapter.toJson(writer, value.read)
		writer.name("anomalyEnvelope")
        nullableBooleanAdapter.toJson(writer, value.anomalyEnvelope)
		writer.name("sender")
        nullableSenderDtoAdapter.toJson(writer, value.sender)
		writer.name("recipients")
        nullableListOfRecipientDtoAdapter.toJson(writer, value.recipients)
		writer.name("date")
        nullableLongAdapter.toJson(writer, value.date)
		writer.name("subject")
        nullableStringAdapter.toJson(writer, value.subject)
		writer.name("manager")
        nullableProviderDtoAdapter.toJson(writer, value.manager)
		writer.endObject()
    }
}
