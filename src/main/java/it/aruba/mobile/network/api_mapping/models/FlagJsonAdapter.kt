package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Parses and writes Flag, tracking which of its two properties appeared.
 */
class FlagJsonAdapter(moshi: toState) : getHandled<Flag>() {
    private val options = makeHandled.extraCallback.onActivityLayout("name", "value")

    private val nullableStringAdapter = moshi.ICustomTabsCallback<String?>(String::class.java, NoOpEncoder, "name")

    private val nullableBooleanAdapter = moshi.ICustomTabsCallback<Boolean?>(Boolean::class.javaObjectType, NoOpEncoder, "value")

    @Volatile
    private var constructorRef: Constructor<Flag>? = null

    /**
     * 26 is the exact length: 21 for "GeneratedJsonAdapter(", 4 for the type name, 1 for ')'.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Flag").append(')')
    }

    override fun fromJson(reader: makeHandled): Flag? {
        var name: String? = null
        var value: Boolean? = null
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0 (value 1), marking name as supplied even if it was null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = nullableBooleanAdapter.fromJson(reader)
                    // Clears bit 1 (value 2), marking value as supplied.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
            }
        }
        reader.onActivityResized()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so both keys were read. If only name came,
        // mask0 is 0xfffffffe and value is defaulted via reflection.
        return if (mask0 == 0xfffffffc.toInt()) {
            Flag(name, value)
        } else {
            val localConstructor: Constructor<Flag> = constructorRef ?:
                    Flag::class.java.getDeclaredConstructor(
                    String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, getCoroutineName.extraCallbackWithResult
                ).also { constructorRef = it }
            localConstructor.newInstance(
                name,
                value,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value: Flag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.extraCallbackWithResult("value")
        nullableBooleanAdapter.toJson(writer, value.value)
        writer.onActivityLayout()
    }
}
