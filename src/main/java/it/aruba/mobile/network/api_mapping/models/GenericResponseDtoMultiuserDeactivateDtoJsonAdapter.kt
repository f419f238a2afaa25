/*
 * Converts between JSON objects and GenericResponseDtoMultiuserDeactivateDto, reading data through
 * a Map<String, Any> adapter rather than a fixed type. fromJson collects the three members, then
 * builds the object either directly or through the mask-taking constructor. Because every
 * constructor parameter defaults to null, both paths give the same object for the same input.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GenericResponseDtoMultiuserDeactivateDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenericResponseDtoMultiuserDeactivateDto>() {
    /**
     * selectName yields 0, 1 or 2 by position in this list, matching the when branches below, and
     * -1 for any other name.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
        moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter:
        JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java), emptySet(), "errors")

    /**
     * Cached after the first reflective lookup, so later objects with missing members skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoMultiuserDeactivateDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(GenericResponseDtoMultiuserDeactivateDto)"

    override fun fromJson(reader: JsonReader): GenericResponseDtoMultiuserDeactivateDto {
        var meta: MetaDto? = null
        var `data`: Map<String, Any>? = null
        var errors: List<BusinessErrorDto>? = null
        // Bit i is cleared when option i is read; the mask reaches the constructor unchanged, so
        // the bits still set name the parameters left to their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    `data` = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Both calls are needed to step over an unknown member and leave the reader at
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any missing member leaves its bit set; an object holding only errors ends with mask0 at
        // 0xFFFFFFFB, so meta and data are defaulted through the reflective path.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return GenericResponseDtoMultiuserDeactivateDto(
                meta = meta,
                data = `data`,
                errors = errors,
            )
        }
        val localConstructor: Constructor<GenericResponseDtoMultiuserDeactivateDto> =
            this.constructorRef ?:
                GenericResponseDtoMultiuserDeactivateDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                    this.constructorRef = it
                }
        // The final null fills the DefaultConstructorMarker parameter, while mask0 tells the
        // constructor which arguments to replace with defaults.
        return localConstructor.newInstance(
            meta,
            `data`,
            errors,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: GenericResponseDtoMultiuserDeactivateDto?) {
        // Null input is rejected; a caller that may pass null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Members are always written in the order meta, data, errors, whatever order the input
        // had.
        writer.beginObject()
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
