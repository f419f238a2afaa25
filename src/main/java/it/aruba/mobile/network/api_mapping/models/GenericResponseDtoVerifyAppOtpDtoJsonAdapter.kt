/*
 * Maps GenericResponseDtoVerifyAppOtpDto to and from a JSON object with the two keys meta and
 * errors. fromJson clears a mask bit for each key it reads. It then builds the object with the
 * plain constructor when both keys were present, or else with a cached, reflectively found
 * defaults constructor. toJson writes both keys in order through the same nested adapters.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GenericResponseDtoVerifyAppOtpDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenericResponseDtoVerifyAppOtpDto>() {
    /**
     * selectName yields 0 for meta and 1 for errors, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(),
        "meta")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
            emptySet(), "errors")

    /**
     * Resolved on the first call where a key is absent; concurrent first calls may each resolve
     * it.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoVerifyAppOtpDto>? = null

    /**
     * 55 equals 21 prefix characters plus the 33-character class name plus the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("GenericResponseDtoVerifyAppOtpDto").append(')')
        }

    override fun fromJson(reader: JsonReader): GenericResponseDtoVerifyAppOtpDto {
        var meta: MetaDto? = null
        var errors: List<BusinessErrorDto>? = null
        // Only bits 0 (meta) and 1 (errors) matter here. A key given as JSON null still clears its
        // bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown names stay unconsumed by selectName, so they are skipped together
                    // with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was read: use the primary constructor, otherwise the defaults constructor with the mask
        if (mask0 == 0xfffffffc.toInt()) {
            return GenericResponseDtoVerifyAppOtpDto(
                meta = meta,
                errors = errors,
            )
        } else {
            val localConstructor = constructorRef ?:
                GenericResponseDtoVerifyAppOtpDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            return localConstructor.newInstance(
                meta,
                errors,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoVerifyAppOtpDto?) {
        // A null value is rejected here; use nullSafe() to write nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
