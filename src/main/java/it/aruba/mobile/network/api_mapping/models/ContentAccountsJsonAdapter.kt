package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class ContentAccountsJsonAdapter(moshi: toState) : getHandled<ContentAccounts>() {
    /**
     * The index order here fixes the branch numbers below, so "creationTs" is branch 0.
     */
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("creationTs")
    private val stringAdapter: getHandled<String> = moshi.ICustomTabsCallback(String::class.java, NoOpEncoder, "creationTs")

    /**
     * This caches the reflective lookup. Threads racing here each store an equivalent constructor,
     * so a volatile write is enough.
     */
    @Volatile
    private var constructorRef: Constructor<ContentAccounts>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"ContentAccounts"})"
    override fun fromJson(reader: makeHandled): ContentAccounts? {
        var creationTs: String? = null
        // Bit 0 stays set while creationTs has not been read. -1 starts with every bit set.
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
                0 -> {
                    // A JSON null for creationTs throws instead of being stored, because the field
                    // type is non-null String.
                    creationTs = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("creationTs", "creationTs", reader)
                    mask0 = 0x1.inv()
                }
            }
        }
        reader.onActivityResized()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0x1.inv()) {
            // This branch is reached only after creationTs was read, so the !! cannot fail.
            ContentAccounts(
                creationTs = creationTs!!
            )
        } else {
            val localConstructor: Constructor<ContentAccounts> = this.constructorRef ?:
                ContentAccounts::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    getCoroutineName.extraCallbackWithResult
                ).also { this.constructorRef = it }
            // Each set bit in mask0 selects that parameter's default. The trailing null fills the
            // extra last parameter.
            localConstructor.newInstance(
                creationTs,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value_: ContentAccounts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("creationTs")
        stringAdapter.toJson(writer, value_.creationTs)
        writer.onActivityLayout()
    }
}
