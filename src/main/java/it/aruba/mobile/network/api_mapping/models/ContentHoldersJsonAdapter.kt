package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class ContentHoldersJsonAdapter(moshi: toState) : getHandled<ContentHolders>() {
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("email", "telefono")
    /**
     * One String adapter serves both fields because they share a type.
     */
    private val stringAdapter: getHandled<String> = moshi.ICustomTabsCallback(String::class.java, NoOpEncoder, "email")

    @Volatile
    private var constructorRef: Constructor<ContentHolders>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"ContentHolders"})"
    override fun fromJson(reader: makeHandled): ContentHolders? {
        var email: String? = null
        var telefono: String? = null
        // Bit 0 tracks email and bit 1 tracks telefono. A set bit means that key was not read.
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
                0 -> {
                    // A JSON null for email throws rather than falling back to "".
                    email = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("email", "email", reader)
                    // Using "and" keeps telefono's bit intact. Plain assignment would reset it.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    telefono = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("telefono", "telefono", reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.onActivityResized()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both keys were read. If only
            // email was read, mask0 is 0xFFFFFFFE, and telefono gets "" through the reflective
            // path.
            ContentHolders(
                email = email!!,
                telefono = telefono!!
            )
        } else {
            val localConstructor: Constructor<ContentHolders> = this.constructorRef ?: ContentHolders::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                getCoroutineName.extraCallbackWithResult
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                email,
                telefono,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value_: ContentHolders?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("email")
        stringAdapter.toJson(writer, value_.email)
        writer.extraCallbackWithResult("telefono")
        stringAdapter.toJson(writer, value_.telefono)
        writer.onActivityLayout()
    }
}
