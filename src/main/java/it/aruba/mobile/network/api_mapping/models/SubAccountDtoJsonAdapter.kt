/*
 * Turns a JSON object into a SubAccountDto and writes one back out, using Moshi's
 * generated-adapter pattern. fromJson matches each key against the options table, decodes the
 * value with the shared long, int or string adapter, and clears that field's bit in a mask. If all
 * seven keys were seen it calls the primary constructor; otherwise it reflectively calls the
 * default-argument constructor, which takes the mask. That constructor is looked up once and
 * cached for later calls. toJson writes all seven keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class SubAccountDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubAccountDto>() {
    /**
     * The position of each key here is the index selectName returns, so it must match the branch
     * numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "idProxy",
        "proxyAcceptedDate",
        "proxyStatus",
        "grants",
        "name",
        "surname",
        "protocols",
    )

    /**
     * This adapter decodes both idProxy and proxyAcceptedDate.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(), "idProxy",
    )

    /**
     * This adapter decodes proxyStatus, grants and protocols.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "proxyStatus",
    )

    /**
     * This adapter decodes both name and surname.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name",
    )

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SubAccountDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SubAccountDto {
        reader.beginObject()

        // These starting values are placeholders for keys that never appear; the mask, not these
        // values, decides whether a default is used.
        var idProxy: Long? = 0L
        var proxyAcceptedDate: Long? = 0L
        var proxyStatus: Int? = 0
        var grants: Int? = 0
        var name: String? = null
        var surname: String? = null
        var protocols: Int? = 0
        // All 32 bits start set, and bit i is cleared when the key at options index i is read.
        var mask = -1
        while (reader.hasNext()) {
            // A duplicate key is simply decoded again, and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for any field throws through Util.unexpectedNull instead of
                    // storing null.
                    idProxy = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "idProxy",
                        "idProxy",
                        reader,
                    )
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    proxyAcceptedDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "proxyAcceptedDate",
                        "proxyAcceptedDate",
                        reader,
                    )
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    proxyStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "proxyStatus",
                        "proxyStatus",
                        reader,
                    )
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    grants = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "grants",
                        "grants",
                        reader,
                    )
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader,
                    )
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    surname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "surname",
                        "surname",
                        reader,
                    )
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    protocols = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "protocols",
                        "protocols",
                        reader,
                    )
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }

        reader.endObject()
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

        // The cached constructor is read once into a local. Concurrent first calls may each look
        // it up, and either result is stored.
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
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Each set bit in the mask tells this constructor to use the parameter's default in place
        // of the passed placeholder, and the trailing null fills the marker parameter.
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

    override fun toJson(writer: JsonWriter, value: SubAccountDto?) {
        // A null value is rejected here, so nullable values must go through nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idProxy")
        longAdapter.toJson(writer, value.idProxy)
        writer.name("proxyAcceptedDate")
        longAdapter.toJson(writer, value.proxyAcceptedDate)
        writer.name("proxyStatus")
        intAdapter.toJson(writer, value.proxyStatus)
        writer.name("grants")
        intAdapter.toJson(writer, value.grants)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("surname")
        stringAdapter.toJson(writer, value.surname)
        writer.name("protocols")
        intAdapter.toJson(writer, value.protocols)
        writer.endObject()
    }

    /**
     * Marked volatile so a constructor stored by one thread is seen by readers on other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SubAccountDto>? = null
}
