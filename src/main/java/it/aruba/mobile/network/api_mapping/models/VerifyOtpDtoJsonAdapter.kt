package it.aruba.mobile.network.api_mapping.models

import o.CopyableThreadContextElement
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Adapter per il modello [VerifyOtpDto].
 */
class VerifyOtpDtoJsonAdapter(moshi: toState) : getHandled<VerifyOtpDto>() {

    /**
     * The order of names sets the indices: "success" is 0 and "remainingAttempts" is 1 in the when
     * below.
     */
    private val options: makeHandled.extraCallback =
        makeHandled.extraCallback.onActivityLayout(
            "success",
            "remainingAttempts"
        )

    private val booleanAdapter: getHandled<Boolean> =
        moshi.ICustomTabsCallback(Boolean::class.java, emptySet(), "success")

    private val nullableIntAdapter: getHandled<Int?> =
        moshi.ICustomTabsCallback(Int::class.javaObjectType, emptySet(), "remainingAttempts")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(VerifyOtpDto)")
    }

    override fun fromJson(jr: makeHandled): VerifyOtpDto {
        var success: Boolean? = null
        var remainingAttempts: Int? = null

        jr.extraCallback()
        while (jr.onRelationshipValidationResult()) {
            when (jr.extraCallbackWithResult(options)) {
                // A JSON null for "success" throws here, while a missing "success" key throws when
                // the object is built below.
                0 -> success = booleanAdapter.fromJson(jr)
                    ?: throw getCoroutineName.onActivityLayout("success", "success", jr)
                // A missing key and a JSON null both leave remainingAttempts null.
                1 -> remainingAttempts = nullableIntAdapter.fromJson(jr)
                -1 -> {
                    // Unknown name: skip it together with its value
                    jr.onTransact()
                    jr.asInterface()
                }
            }
        }
        jr.onActivityResized()

        // There is no defaults constructor here because success has no default and must have been
        // read.
        return VerifyOtpDto(
            success = success ?: throw getCoroutineName.ICustomTabsCallback(
                "success", "success", jr
            ),
            remainingAttempts = remainingAttempts
        )
    }

    override fun toJson(jw: CopyableThreadContextElement, value: VerifyOtpDto?) {
        // Writing a null value throws instead of emitting JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        jw.ICustomTabsCallback()
        jw.extraCallbackWithResult("success")
        booleanAdapter.toJson(jw, value.success)
        jw.extraCallbackWithResult("remainingAttempts")
        nullableIntAdapter.toJson(jw, value.remainingAttempts)
        jw.onActivityLayout()
    }
}
