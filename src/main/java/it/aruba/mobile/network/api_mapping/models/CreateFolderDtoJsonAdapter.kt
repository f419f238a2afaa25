package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class CreateFolderDtoJsonAdapter(moshi: toState) : getHandled<CreateFolderDto>() {
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("destinationPath")
    private val nullableStringAdapter: getHandled<String?> = moshi.ICustomTabsCallback(String::class.java, NoOpEncoder, "destinationPath")

    /**
     * This caches the reflective lookup. A racing thread at worst repeats it and stores an
     * equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CreateFolderDto>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"CreateFolderDto"})"
    override fun fromJson(reader: makeHandled): CreateFolderDto? {
        var destinationPath: String? = null
        var mask0 = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
                0 -> {
                    // There is no null check here. A JSON null is kept and still clears bit 0,
                    // just as a string would.
                    destinationPath = nullableStringAdapter.fromJson(reader)
                    // With a single field, assigning the cleared mask directly is enough.
                    mask0 = 0x1.inv()
                }
            }
        }
        reader.onActivityResized()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0x1.inv()) {
            // Both branches give a null destinationPath when the key is missing. The reflective
            // one gets it through the default.
            CreateFolderDto(
                destinationPath = destinationPath
            )
        } else {
            val localConstructor: Constructor<CreateFolderDto> = this.constructorRef ?:
                CreateFolderDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    getCoroutineName.extraCallbackWithResult
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                destinationPath,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value_: CreateFolderDto?) {
        // A null value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("destinationPath")
        nullableStringAdapter.toJson(writer, value_.destinationPath)
        writer.onActivityLayout()
    }
}
