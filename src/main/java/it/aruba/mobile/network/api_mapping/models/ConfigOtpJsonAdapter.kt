package it.aruba.mobile.network.api_mapping.models

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

class ConfigOtpJsonAdapter(
    moshi: toState,
) : getHandled<ConfigOtp>() {
    /**
     * The position of each name here is the index the when in fromJson matches on.
     */
    private val options: makeHandled.extraCallback =
        makeHandled.extraCallback.onActivityLayout(
            "operationType",
            "otpSize",
            "minimumCreationInterval",
            "otpRegExp",
        )

    private val stringAdapter: getHandled<String> =
        moshi.ICustomTabsCallback(
            String::class.java,
            NoOpEncoder,
            "operationType",
        )

    private val intAdapter: getHandled<Int> =
        moshi.ICustomTabsCallback(Int::class.javaPrimitiveType, NoOpEncoder, "otpSize")

    private val nullableIntAdapter: getHandled<Int?> =
        moshi.ICustomTabsCallback(
            Int::class.javaObjectType,
            NoOpEncoder,
            "minimumCreationInterval",
        )

    private val nullableStringAdapter: getHandled<String?> =
        moshi.ICustomTabsCallback(
            String::class.java,
            NoOpEncoder,
            "otpRegExp",
        )

    override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter("); append("ConfigOtp").append(')') }

    override fun fromJson(reader: makeHandled): ConfigOtp {
        var operationType: String? = null
        var otpSize: Int? = null
        var minimumCreationInterval: Int? = null
        var otpRegExp: String? = null
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }

                // A required key that is present but holds null fails here, naming the field,
                // rather than later in the constructor check.
                0 -> {
                    operationType = stringAdapter.fromJson(reader)
                        ?: throw getCoroutineName.onActivityLayout("operationType", "operationType", reader)
                }

                1 -> otpSize =
                    intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "otpSize", "otpSize", reader
                    )

                // Optional fields are stored as read. When absent or null they stay null, and no
                // error is raised.
                2 -> minimumCreationInterval = nullableIntAdapter.fromJson(reader)
                3 -> otpRegExp = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.onActivityResized()
        // Required keys that never appeared are reported here. The checks run in parameter order,
        // so operationType is reported before otpSize.
        return ConfigOtp(
            operationType = operationType ?: throw getCoroutineName.ICustomTabsCallback(
                "operationType",
                "operationType",
                reader
            ),
            otpSize = otpSize ?: throw getCoroutineName.ICustomTabsCallback(
                "otpSize",
                "otpSize",
                reader
            ),
            minimumCreationInterval = minimumCreationInterval,
            otpRegExp = otpRegExp,
        )
    }

    override fun toJson(
        writer: CopyableThreadContextElement,
        value: ConfigOtp?,
    ) {
        // Passing a null value is rejected rather than written. A null-tolerant wrapper has to be
        // used for that.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("operationType")
        stringAdapter.toJson(writer, value.operationType)
        writer.extraCallbackWithResult("otpSize")
        intAdapter.toJson(writer, value.otpSize)
        writer.extraCallbackWithResult("minimumCreationInterval")
        nullableIntAdapter.toJson(writer, value.minimumCreationInterval)
        writer.extraCallbackWithResult("otpRegExp")
        nullableStringAdapter.toJson(writer, value.otpRegExp)
        writer.onActivityLayout()
    }
}
