/*
 * Converts between GenericResponseDtoSupervisorRevokeDto and JSON objects keyed meta, data and
 * errors, handing each value to an adapter taken from the given Moshi instance. fromJson accepts
 * the keys in any order and tracks which ones appeared in a bit mask. It then calls either the
 * primary constructor or a cached default-arguments constructor. toJson writes the three fields
 * back.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class GenericResponseDtoSupervisorRevokeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenericResponseDtoSupervisorRevokeDto>() {
    /**
     * Each name's position here is the index selectName returns, so it must stay aligned with the
     * 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
        moshi.adapter(MetaDto::class.java, emptySet(),
        "meta")

    /**
     * The data value has no dedicated model; it is read as a map with string keys and untyped
     * values.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
        emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoSupervisorRevokeDto>? = null

    /**
     * The capacity 59 is the exact result length: 21 for the prefix, 37 for the class name, 1 for
     * the parenthesis.
     */
    public override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("GenericResponseDtoSupervisorRevokeDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): GenericResponseDtoSupervisorRevokeDto? {
        var meta: MetaDto? = null
        var data: Map<String, Any>? = null
        var errors: List<BusinessErrorDto>? = null
        // Starts with every bit set; reading meta, data or errors clears bit 0, 1 or 2, so a bit
        // still set marks a parameter whose default must be used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    data = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three keys were read. For example, if only meta was read the mask
        // is 0xfffffffe, and control falls through to the default-arguments constructor.
        if (mask0 == 0xfffffff8.toInt()) {
            return GenericResponseDtoSupervisorRevokeDto(
                meta = meta,
                data = data,
                errors = errors,
            )
        }
        // The synthetic constructor takes the three values, the mask and a marker. Concurrent
        // first calls may each look it up, but they store equivalent results.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef =
                GenericResponseDtoSupervisorRevokeDto::class.java.getDeclaredConstructor(MetaDto::class.java,
                Map::class.java, List::class.java, Int::class.javaPrimitiveType!!,
                DefaultConstructorMarker::class.java)
            this.constructorRef = constructorRef
        }
        return constructorRef.newInstance(
            meta,
            data,
            errors,
            mask0,
            null,
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: GenericResponseDtoSupervisorRevokeDto?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, `value`.meta)
        writer.name("data")
        nullableMapOfStringAnyAdapter.toJson(writer, `value`.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, `value`.errors)
        writer.endObject()
    }
}
