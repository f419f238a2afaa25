package it.aruba.mobile.network.api_mapping.models

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

class ContactJsonAdapter(
    moshi: toState,
) : getHandled<Contact>() {
    /**
     * Index 0 is email and 1 is name. The when in fromJson depends on this order.
     */
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("email", "name")

    /**
     * Both fields use this non-null adapter, even though it was requested under the name email.
     */
    private val stringAdapter: getHandled<String> =
        moshi.ICustomTabsCallback(
            String::class.java,
            NoOpEncoder,
            "email",
        )

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter("); append("Contact").append(')') }

    override fun fromJson(reader: makeHandled): Contact {
        var email: String? = null
        var name: String? = null
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }

                // Both fields are required, so an explicit null for either key throws here.
                0 -> email =
                    stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "email", "email", reader
                    )

                1 -> name =
                    stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "name", "name", reader
                    )
            }
        }
        // A key that never appeared is caught here. The email check runs first, so email is
        // reported before name.
        reader.onActivityResized()
        return Contact(
            email = email ?: throw getCoroutineName.ICustomTabsCallback(
                "email",
                "email",
                reader
            ),
            name = name ?: throw getCoroutineName.ICustomTabsCallback(
                "name",
                "name",
                reader
            ),
        )
    }

    override fun toJson(
        writer: CopyableThreadContextElement,
        value: Contact?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("email")
        stringAdapter.toJson(writer, value.email)
        writer.extraCallbackWithResult("name")
        stringAdapter.toJson(writer, value.name)
        writer.onActivityLayout()
    }
}
