package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Parses and writes DraftMessageDto with a single nullable Long field.
 */
class DraftMessageDtoJsonAdapter(moshi: toState) : getHandled<DraftMessageDto>() {
    private val options = makeHandled.extraCallback.onActivityLayout("messageUId")

    private val nullableLongAdapter = moshi.ICustomTabsCallback<Long?>(Long::class.javaObjectType, NoOpEncoder, "messageUId")

    /**
     * Two threads may both look the constructor up; either result is stored and works.
     */
    @Volatile
    private var constructorRef: Constructor<DraftMessageDto>? = null

    /**
     * 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for the type name, 1 for ')'.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DraftMessageDto").append(')')
    }

    override fun fromJson(reader: makeHandled): DraftMessageDto? {
        var messageUId: Long? = null
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                0 -> {
                    messageUId = nullableLongAdapter.fromJson(reader)
                    // Clears bit 0 (value 1); an explicit JSON null still counts as present.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
            }
        }
        reader.onActivityResized()
        // Only when messageUId was absent does mask0 stay -1 and the default-filling constructor
        // run.
        return if (mask0 == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            DraftMessageDto(messageUId)
        } else {
            val localConstructor: Constructor<DraftMessageDto> = constructorRef ?:
                    DraftMessageDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType, Int::class.javaPrimitiveType, getCoroutineName.extraCallbackWithResult
                ).also { constructorRef = it }
            localConstructor.newInstance(
                messageUId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value: DraftMessageDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("messageUId")
        nullableLongAdapter.toJson(writer, value.messageUId)
        writer.onActivityLayout()
    }
}
