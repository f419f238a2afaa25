package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Parses and writes DossierDto; one nullable and one non-null adapter per property, reused on
 * every call.
 */
class DossierDtoJsonAdapter(moshi: toState) : getHandled<DossierDto>() {
    /**
     * The position of each name here is the index matched in fromJson's when branches, so
     * reordering the list needs the branches reordered too.
     */
    private val options = makeHandled.extraCallback.onActivityLayout("dossierCreationResult", "dossierIdsId", "redirectToIDS")

    private val nullableBooleanAdapter = moshi.ICustomTabsCallback<Boolean?>(Boolean::class.javaObjectType, NoOpEncoder, "dossierCreationResult")

    private val nullableLongAdapter = moshi.ICustomTabsCallback<Long?>(Long::class.javaObjectType, NoOpEncoder, "dossierIdsId")

    private val stringAdapter = moshi.ICustomTabsCallback<String>(String::class.java, NoOpEncoder, "redirectToIDS")

    @Volatile
    private var constructorRef: Constructor<DossierDto>? = null

    /**
     * 32 is the exact length: 21 for "GeneratedJsonAdapter(", 10 for the type name, 1 for ')'.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("DossierDto").append(')')
    }

    override fun fromJson(reader: makeHandled): DossierDto? {
        var dossierCreationResult: Boolean? = null
        var dossierIdsId: Long? = null
        var redirectToIDS: String? = null
        // -1 has every bit set; bit 2 (value 4) is cleared once redirectToIDS has been read.
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                0 -> {
                    dossierCreationResult = nullableBooleanAdapter.fromJson(reader)
                }
                1 -> {
                    dossierIdsId = nullableLongAdapter.fromJson(reader)
                }
                2 -> {
                    // A JSON null for redirectToIDS throws here instead of being stored, because
                    // the property is a non-null String.
                    redirectToIDS = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("redirectToIDS", "redirectToIDS", reader)
                    mask0 = 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
            }
        }
        reader.onActivityResized()
        // 0xfffffffb equals -1 with bit 2 cleared, meaning redirectToIDS was present and the plain
        // constructor can take it.
        return if (mask0 == 0xfffffffb.toInt()) {
            @Suppress("UNCHECKED_CAST")
            DossierDto(dossierCreationResult, dossierIdsId, redirectToIDS as String)
        } else {
            // Runs when redirectToIDS never appeared; the trailing Int mask and null final
            // argument must follow the declared parameter order exactly.
            val localConstructor: Constructor<DossierDto> = constructorRef ?:
                    DossierDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType, Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, getCoroutineName.extraCallbackWithResult
                ).also { constructorRef = it }
            localConstructor.newInstance(
                dossierCreationResult,
                dossierIdsId,
                redirectToIDS,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws here; callers needing null output must wrap the adapter.
     */
    override fun toJson(writer: CopyableThreadContextElement, value: DossierDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("dossierCreationResult")
        nullableBooleanAdapter.toJson(writer, value.dossierCreationResult)
        writer.extraCallbackWithResult("dossierIdsId")
        nullableLongAdapter.toJson(writer, value.dossierIdsId)
        writer.extraCallbackWithResult("redirectToIDS")
        stringAdapter.toJson(writer, value.redirectToIDS)
        writer.onActivityLayout()
    }
}
