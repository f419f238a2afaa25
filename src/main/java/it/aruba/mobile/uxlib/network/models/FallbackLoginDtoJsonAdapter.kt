/*
 * Converts a JSON object with the keys data, errors and meta to a FallbackLoginDto and back.
 * fromJson reads the keys in any order through three nullable child adapters and notes in mask0
 * whether errors appeared. It then calls the constructor directly, or calls a reflective
 * default-argument constructor that is cached in constructorRef. toJson writes the three keys in a
 * fixed order.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto
import java.lang.reflect.Constructor

class FallbackLoginDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FallbackLoginDto>() {
    /**
     * The order of these names sets the indices 0, 1 and 2 that selectName returns in fromJson, so
     * reordering them means the when branches must change too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "errors", "meta")

    private val nullableFallbackLoginResponseDtoAdapter:
        JsonAdapter<FallbackLoginResponseDto?> = moshi.adapter(FallbackLoginResponseDto::class.java,
        emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter:
        JsonAdapter<List<BusinessErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        BusinessErrorDto::class.java), emptySet(), "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
        moshi.adapter(MetaDto::class.java, emptySet(), "meta")

    @Volatile
    private var constructorRef: Constructor<FallbackLoginDto>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("FallbackLoginDto").append(')')
        }
    
    override fun fromJson(reader: JsonReader): FallbackLoginDto {
        reader.beginObject()
        var data: FallbackLoginResponseDto? = null
        var errors: List<BusinessErrorDto>? = null
        var meta: MetaDto? = null
        // Bit 1 cleared when "errors" was present; otherwise its default value is used.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableFallbackLoginResponseDtoAdapter.fromJson(reader)
                1 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    // This assigns the mask outright instead of clearing a bit, so mask0 only ever
                    // holds -1 or this value, and a repeated errors key just overwrites errors.
                    mask0 = 0xfffffffd.toInt()
                }
                2 -> meta = nullableMetaDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when errors was read; data and meta are passed as read, which is null if
        // their keys were absent.
        if (mask0 == 0xfffffffd.toInt()) {
            return FallbackLoginDto(
                data = data,
                errors = errors,
                meta = meta
            )
        }
        // With mask0 still -1, the synthetic constructor gets the mask and the marker argument,
        // and bit 1 being set makes it use the declared default of errors instead of the null
        // passed.
        val localConstructor: Constructor<FallbackLoginDto> = this.constructorRef
            ?: FallbackLoginDto::class.java.getDeclaredConstructor(FallbackLoginResponseDto::class.java,
                List::class.java, MetaDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(data, errors, meta, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: FallbackLoginDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        // A null property goes through its nullable adapter, so whether the key is emitted depends
        // on the writer's serializeNulls setting.
        nullableFallbackLoginResponseDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
