package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

class CertificateChainDtoJsonAdapter(
    moshi: toState,
) : getHandled<CertificateChainDto>() {
    /**
     * Each name's position in this list is the index that the when in fromJson matches on.
     * Reordering the list without renumbering those branches swaps fields.
     */
    private val options = makeHandled.extraCallback.onActivityLayout(
        "fullReleasedBy", "rootName", "companyName", "releasedTo", "releasedBy", "validFrom",
        "validUntil", "serialNumber", "issued",
    )

    /**
     * One instance serves all six String properties, although it is created with the name of the
     * first one only.
     */
    private val nullableStringAdapter = moshi.ICustomTabsCallback<String?>(
        String::class.java, NoOpEncoder.INSTANCE,
        "fullReleasedBy",
    )

    private val nullableLongAdapter = moshi.ICustomTabsCallback<Long?>(
        Long::class.javaObjectType, NoOpEncoder.INSTANCE,
        "validFrom",
    )

    private val nullableCertificateChainDtoAdapter = moshi.ICustomTabsCallback<CertificateChainDto?>(
        CertificateChainDto::class.java, NoOpEncoder.INSTANCE, "issued",
    )

    /**
     * Caches the reflective constructor lookup. Two threads may both look it up before either
     * stores it, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef:
        Constructor<CertificateChainDto>? = null

    /**
     * The capacity of 41 is the exact length: 21 for the prefix, 19 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CertificateChainDto").append(')')
    }

    override fun fromJson(reader: makeHandled): CertificateChainDto {
        var fullReleasedBy: String? = null
        var rootName: String? = null
        var companyName: String? = null
        var releasedTo: String? = null
        var releasedBy: String? = null
        var validFrom: Long? = null
        var validUntil: Long? = null
        var serialNumber: String? = null
        var issued: CertificateChainDto? = null
        // Starts with every bit set. Reading a property clears its own bit, from bit 0 for
        // fullReleasedBy up to 0x100 for issued, so a bit still set means that name never
        // appeared.
        var mask = -1
        reader.extraCallback()
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    // Names not in options come here. No variable is assigned and mask stays
                    // unchanged.
                    reader.onTransact()
                    reader.asInterface()
                }
                0 -> {
                    fullReleasedBy = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000001.inv()
                }
                1 -> {
                    rootName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000002.inv()
                }
                2 -> {
                    companyName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000004.inv()
                }
                3 -> {
                    releasedTo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000008.inv()
                }
                4 -> {
                    releasedBy = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000010.inv()
                }
                5 -> {
                    validFrom = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x000020.inv()
                }
                6 -> {
                    validUntil = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x000040.inv()
                }
                7 -> {
                    serialNumber = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x000080.inv()
                }
                8 -> {
                    issued = nullableCertificateChainDtoAdapter.fromJson(reader)
                    mask = mask and 0x000100.inv()
                }
            }
        }
        reader.onActivityResized()
        // All nine properties were present, so the primary constructor can be used directly.
        return if (mask == 0xfffffe00.toInt()) {
            @Suppress("UNCHECKED_CAST")
            CertificateChainDto(
                fullReleasedBy = fullReleasedBy,
                rootName = rootName,
                companyName = companyName,
                releasedTo = releasedTo,
                releasedBy = releasedBy,
                validFrom = validFrom,
                validUntil = validUntil,
                serialNumber = serialNumber,
                issued = issued,
            )
        } else {
            // Reached when at least one name was absent. For example, with no issued key, bit
            // 0x100 stays set and mask is 0xffffff00. The Kotlin default-argument constructor then
            // applies the declared default null to issued.
            val localConstructor: Constructor<CertificateChainDto> = this.constructorRef ?: CertificateChainDto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                String::class.java, CertificateChainDto::class.java, Int::class.javaPrimitiveType,
                getCoroutineName.extraCallbackWithResult,
            ).also { this.constructorRef = it }
            // Arguments must follow the parameter types above: the nine properties, then mask,
            // then null for the trailing parameter.
            localConstructor.newInstance(
                fullReleasedBy,
                rootName,
                companyName,
                releasedTo,
                releasedBy,
                validFrom,
                validUntil,
                serialNumber,
                issued,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value: CertificateChainDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("fullReleasedBy")
        nullableStringAdapter.toJson(writer, value.fullReleasedBy)
        writer.extraCallbackWithResult("rootName")
        nullableStringAdapter.toJson(writer, value.rootName)
        writer.extraCallbackWithResult("companyName")
        nullableStringAdapter.toJson(writer, value.companyName)
        writer.extraCallbackWithResult("releasedTo")
        nullableStringAdapter.toJson(writer, value.releasedTo)
        writer.extraCallbackWithResult("releasedBy")
        nullableStringAdapter.toJson(writer, value.releasedBy)
        writer.extraCallbackWithResult("validFrom")
        nullableLongAdapter.toJson(writer, value.validFrom)
        writer.extraCallbackWithResult("validUntil")
        nullableLongAdapter.toJson(writer, value.validUntil)
        writer.extraCallbackWithResult("serialNumber")
        nullableStringAdapter.toJson(writer, value.serialNumber)
        writer.extraCallbackWithResult("issued")
        nullableCertificateChainDtoAdapter.toJson(writer, value.issued)
        writer.onActivityLayout()
    }
}
