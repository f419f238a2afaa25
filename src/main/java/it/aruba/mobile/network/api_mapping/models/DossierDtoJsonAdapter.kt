/*
 * Converts DossierDto to and from a JSON object with keys dossierCreationResult, dossierIdsId and
 * redirectToIDS, each value handled by a Moshi adapter for its type. fromJson gathers the values
 * into locals, then uses mask0 to choose between the primary constructor and a default-argument
 * constructor found by reflection and cached in constructorRef. toJson writes the three names in a
 * fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class DossierDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DossierDto>() {
    /**
     * selectName gives a key's index in this list, or -1 for an unknown key, so this order must
     * match the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("dossierCreationResult", "dossierIdsId", "redirectToIDS")

    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "dossierCreationResult")

    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "dossierIdsId")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "redirectToIDS")

    @Volatile
    private var constructorRef: Constructor<DossierDto>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("DossierDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DossierDto? {
        var dossierCreationResult: Boolean? = null
        var dossierIdsId: Long? = null
        var redirectToIDS: String? = null
        // Starts with all bits set; only reading redirectToIDS changes it, clearing bit 2 (value
        // 4) to give 0xfffffffb.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dossierCreationResult = nullableBooleanAdapter.fromJson(reader)
                }
                1 -> {
                    dossierIdsId = nullableLongAdapter.fromJson(reader)
                }
                2 -> {
                    // A JSON null throws through Util.unexpectedNull, which names the key, because
                    // the field is a non-null String.
                    redirectToIDS = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("redirectToIDS", "redirectToIDS", reader)
                    mask0 = 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If redirectToIDS was absent, mask0 is still -1 and the default-argument constructor
        // receives every bit set, which tells it to use each parameter default that exists.
        return if (mask0 == 0xfffffffb.toInt()) {
            @Suppress("UNCHECKED_CAST")
            DossierDto(dossierCreationResult, dossierIdsId, redirectToIDS as String)
        } else {
            val localConstructor: Constructor<DossierDto> = constructorRef ?:
                    DossierDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType, Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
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

    override fun toJson(writer: JsonWriter, value: DossierDto?) {
        // Null is rejected rather than written; wrapping the adapter with nullSafe() writes JSON
        // null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dossierCreationResult")
        nullableBooleanAdapter.toJson(writer, value.dossierCreationResult)
        writer.name("dossierIdsId")
        nullableLongAdapter.toJson(writer, value.dossierIdsId)
        writer.name("redirectToIDS")
        stringAdapter.toJson(writer, value.redirectToIDS)
        writer.endObject()
    }
}
