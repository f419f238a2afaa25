package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

class SubAccountDtoJsonAdapter(
    moshi: toState,
) : getHandled<SubAccountDto>() {
    /**
     * This order fixes the indices matched in fromJson: idProxy is 0 and protocols is 6.
     * Reordering one side without the other assigns values to the wrong fields.
     */
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout(
        "idProxy",
        "proxyAcceptedDate",
        "proxyStatus",
        "grants",
        "name",
        "surname",
        "protocols",
    )

    private val longAdapter: getHandled<Long> = moshi.ICustomTabsCallback(
        Long::class.javaPrimitiveType!!,
        NoOpEncoder.INSTANCE, "idProxy",
    )

    private val intAdapter: getHandled<Int> = moshi.ICustomTabsCallback(
        Int::class.javaPrimitiveType!!,
        NoOpEncoder.INSTANCE, "proxyStatus",
    )

    private val stringAdapter: getHandled<String> = moshi.ICustomTabsCallback(
        String::class.java,
        NoOpEncoder.INSTANCE, "name",
    )

    /**
     * The capacity of 35 is the exact length of "GeneratedJsonAdapter(SubAccountDto)": 21 + 13 +
     * 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SubAccountDto").append(')')
    }

    override fun fromJson(reader: makeHandled): SubAccountDto {
        reader.extraCallback()

        // These are placeholders. The primitive slots need non-null values to pass into the
        // reflective constructor, and a slot is ignored there while its mask bit stays set.
        var idProxy: Long? = 0L
        var proxyAcceptedDate: Long? = 0L
        var proxyStatus: Int? = 0
        var grants: Int? = 0
        var name: String? = null
        var surname: String? = null
        var protocols: Int? = 0
        // All bits start set, and reading property n clears bit n (idProxy is bit 0, protocols is
        // bit 6). A repeated key overwrites the earlier value and leaves its bit cleared.
        var mask = -1
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }

                0 -> {
                    // An explicit JSON null throws here instead of counting as absent. Only a
                    // missing key leaves the bit set.
                    idProxy = longAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "idProxy",
                        "idProxy",
                        reader,
                    )
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    proxyAcceptedDate = longAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "proxyAcceptedDate",
                        "proxyAcceptedDate",
                        reader,
                    )
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    proxyStatus = intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "proxyStatus",
                        "proxyStatus",
                        reader,
                    )
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    grants = intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "grants",
                        "grants",
                        reader,
                    )
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    name = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "name",
                        "name",
                        reader,
                    )
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    surname = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "surname",
                        "surname",
                        reader,
                    )
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    protocols = intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout(
                        "protocols",
                        "protocols",
                        reader,
                    )
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }

        reader.onActivityResized()
        // Every property was read, so the primary constructor can be used directly.
        if (mask == 0xffffff80.toInt()) {
            return SubAccountDto(
                idProxy = idProxy as Long,
                proxyAcceptedDate = proxyAcceptedDate as Long,
                proxyStatus = proxyStatus as Int,
                grants = grants as Int,
                name = name as String,
                surname = surname as String,
                protocols = protocols as Int,
            )
        }

        // Otherwise the default-argument constructor is used: the seven values, then mask, whose
        // set bits select declared defaults, then a null marker. It is looked up once and cached.
        // Concurrent first calls may each look it up, and both get the same constructor.
        val localConstructor: Constructor<SubAccountDto> = this.constructorRef
            ?: SubAccountDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                getCoroutineName.extraCallbackWithResult,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            idProxy,
            proxyAcceptedDate,
            proxyStatus,
            grants,
            name,
            surname,
            protocols,
            mask,
            null,
        )
    }

    override fun toJson(writer: CopyableThreadContextElement, value: SubAccountDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are always written, in the same order as options.
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("idProxy")
        longAdapter.toJson(writer, value.idProxy)
        writer.extraCallbackWithResult("proxyAcceptedDate")
        longAdapter.toJson(writer, value.proxyAcceptedDate)
        writer.extraCallbackWithResult("proxyStatus")
        intAdapter.toJson(writer, value.proxyStatus)
        writer.extraCallbackWithResult("grants")
        intAdapter.toJson(writer, value.grants)
        writer.extraCallbackWithResult("name")
        stringAdapter.toJson(writer, value.name)
        writer.extraCallbackWithResult("surname")
        stringAdapter.toJson(writer, value.surname)
        writer.extraCallbackWithResult("protocols")
        intAdapter.toJson(writer, value.protocols)
        writer.onActivityLayout()
    }

    @Volatile
    private var constructorRef: Constructor<SubAccountDto>? = null
}
