package it.aruba.mobile.network.api_mapping.models

import java.io.IOException
import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.CopyableThrowable
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Maps ReceiptDto to and from a JSON object. Every field is nullable, so no key is required and an
 * explicit JSON null is accepted.
 */
class ReceiptDtoJsonAdapter(
    moshi: toState
) : getHandled<ReceiptDto>() {
    /**
     * A name's position here is the index matched by the when in fromJson, so reordering names
     * must be mirrored there.
     */
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("receiptType", "messageId", "read", "anomalyEnvelope", "sender", "recipients", "date", "subject", "manager")

    private val nullableIntAdapter: getHandled<Int?> = moshi.ICustomTabsCallback(Int::class.javaObjectType, NoOpEncoder, "receiptType")

    private val nullableStringAdapter: getHandled<String?> = moshi.ICustomTabsCallback(String::class.java, NoOpEncoder, "messageId")

    private val nullableBooleanAdapter: getHandled<Boolean?> = moshi.ICustomTabsCallback(Boolean::class.javaObjectType, NoOpEncoder, "read")

    private val nullableSenderDtoAdapter: getHandled<SenderDto?> = moshi.ICustomTabsCallback(SenderDto::class.java, NoOpEncoder, "sender")

    private val nullableListOfRecipientDtoAdapter: getHandled<List<RecipientDto>?> = moshi.ICustomTabsCallback(CopyableThrowable.onActivityLayout(List::class.java, RecipientDto::class.java), NoOpEncoder, "recipients")

    private val nullableLongAdapter: getHandled<Long?> = moshi.ICustomTabsCallback(Long::class.javaObjectType, NoOpEncoder, "date")

    private val nullableProviderDtoAdapter: getHandled<ProviderDto?> = moshi.ICustomTabsCallback(ProviderDto::class.java, NoOpEncoder, "manager")
    /**
     * Cached after the first lookup and volatile so other threads see it; threads racing on the
     * first call may each look it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<ReceiptDto>? = null
	
	/**
	 * Capacity 32 is exactly the length of the returned text (21 + 10 + 1).
	 */
	override fun toString(): String {
		return StringBuilder(32).append("GeneratedJsonAdapter(ReceiptDto)").toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: makeHandled): ReceiptDto {
		reader.extraCallback()
        var receiptType: Int? = null
        var messageId: String? = null
        var read: Boolean? = null
        var anomalyEnvelope: Boolean? = null
        var sender: SenderDto? = null
        var recipients: List<RecipientDto>? = null
        var date: Long? = null
        var subject: String? = null
        var manager: ProviderDto? = null
        // Bit i starts set and is cleared once key i is read, even when its value is null. For
        // example, reading only messageId and date leaves -1 minus 2 minus 64 = -67.
        var mask0 = -1
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    // An unmatched key has its name and value skipped, so reading resumes at the
                    // next key.
                    reader.onTransact()
                    reader.asInterface()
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
        reader.onActivityResized()
        // All nine fields present: no defaults needed
        if (mask0 == -512) {
// -512 is -1 with its low nine bits (511) cleared, meaning every key was seen.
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
        // If any key is absent, Kotlin's extra constructor for default parameters is used. The
        // still-set mask bits pick which arguments take their defaults.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
			constructorRef = ReceiptDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, SenderDto::class.java, List::class.java, Long::class.javaObjectType, String::class.java, ProviderDto::class.java, Int::class.java, getCoroutineName.extraCallbackWithResult)
			this.constructorRef = constructorRef
        }
// The trailing null fills that constructor's marker parameter.
return constructorRef.newInstance(receiptType, messageId, read, anomalyEnvelope, sender, recipients, date, subject, manager, mask0, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: CopyableThreadContextElement, value: ReceiptDto?) {
        // A null receipt is rejected here, so nullable values must go through a null-safe wrapper
        // of this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
		// All nine names are written in a fixed order whether or not the value is null; how a null
		// is emitted is left to the writer.
		writer.ICustomTabsCallback()
		writer.extraCallbackWithResult("receiptType")
        nullableIntAdapter.toJson(writer, value.receiptType)
		writer.extraCallbackWithResult("messageId")
        nullableStringAdapter.toJson(writer, value.messageId)
		writer.extraCallbackWithResult("read")
        nullableBooleanAdapter.toJson(writer, value.read)
		writer.extraCallbackWithResult("anomalyEnvelope")
        nullableBooleanAdapter.toJson(writer, value.anomalyEnvelope)
		writer.extraCallbackWithResult("sender")
        nullableSenderDtoAdapter.toJson(writer, value.sender)
		writer.extraCallbackWithResult("recipients")
        nullableListOfRecipientDtoAdapter.toJson(writer, value.recipients)
		writer.extraCallbackWithResult("date")
        nullableLongAdapter.toJson(writer, value.date)
		writer.extraCallbackWithResult("subject")
        nullableStringAdapter.toJson(writer, value.subject)
		writer.extraCallbackWithResult("manager")
        nullableProviderDtoAdapter.toJson(writer, value.manager)
		writer.onActivityLayout()
    }
}
