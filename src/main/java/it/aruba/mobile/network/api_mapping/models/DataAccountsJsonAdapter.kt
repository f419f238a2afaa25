package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.CopyableThrowable
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class DataAccountsJsonAdapter(moshi: toState) : getHandled<DataAccounts>() {
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("content")
    /**
     * The adapter is requested for List with element type ContentAccounts, not for a raw List.
     */
    private val nullableListOfContentAccountsAdapter: getHandled<List<ContentAccounts>?> = moshi.ICustomTabsCallback(
        CopyableThrowable.onActivityLayout(List::class.java, ContentAccounts::class.java), NoOpEncoder, "content")

    @Volatile
    private var constructorRef: Constructor<DataAccounts>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"DataAccounts"})"
    override fun fromJson(reader: makeHandled): DataAccounts? {
        var content: List<ContentAccounts>? = null
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
                0 -> {
                    // A JSON null is accepted here. It leaves content null but still clears bit 0,
                    // so the plain constructor is used.
                    content = nullableListOfContentAccountsAdapter.fromJson(reader)
                    mask0 = 0x1.inv()
                }
            }
        }
        reader.onActivityResized()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0x1.inv()) {
            DataAccounts(
                content = content
            )
        } else {
            // The signature names the raw List class because the element type is erased at
            // runtime.
            val localConstructor: Constructor<DataAccounts> = this.constructorRef ?:
                DataAccounts::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    getCoroutineName.extraCallbackWithResult
                ).also { this.constructorRef = it }
            // Only reached when "content" never appeared. mask0 is then -1, so content takes its
            // declared default.
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value_: DataAccounts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("content")
        nullableListOfContentAccountsAdapter.toJson(writer, value_.content)
        writer.onActivityLayout()
    }
}
