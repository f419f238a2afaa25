/*
 * Reads and writes GenericResponseDtoDraftMessageDto as a JSON object with the keys "data" and
 * "errors", using a separate Moshi adapter for each. While parsing, a bit mask tracks which keys
 * were found. With both present, the primary constructor is called; otherwise a cached reflective
 * constructor lets Kotlin supply defaults for the absent ones.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenericResponseDtoDraftMessageDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<GenericResponseDtoDraftMessageDto>() {
    /**
     * Indices 0 and 1 returned by selectName refer to this order and must stay in step with the
     * when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "errors")
    private val nullableDraftMessageDtoAdapter: JsonAdapter<DraftMessageDto> =
            moshi.adapter(DraftMessageDto::class.java, emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter:
            JsonAdapter<List<BusinessErrorDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java), emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoDraftMessageDto>? = null

    override fun toString(): String =
            buildString {
        append("GeneratedJsonAdapter(").append("GenericResponseDtoDraftMessageDto").append(')')
    }

    override fun fromJson(reader: JsonReader): GenericResponseDtoDraftMessageDto? {
        var data: DraftMessageDto? = null
        var errors: List<BusinessErrorDto>? = null
        // Bit 1 stands for data and bit 2 for errors; a bit is cleared when its key is read, even
        // if the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.nullableDraftMessageDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with both low bits cleared. Example: with only "errors" present, the
        // mask is 0xFFFFFFFD, bit 0 is still set, and data takes its default.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            GenericResponseDtoDraftMessageDto(
                data = data,
                errors = errors
            )
        } else {
            // The parameter types must match the Kotlin defaults constructor exactly: the two
            // properties, an int mask, and the marker type.
            val localConstructor: Constructor<GenericResponseDtoDraftMessageDto> =
                this.constructorRef ?:
                    GenericResponseDtoDraftMessageDto::class.java.getDeclaredConstructor(
                    DraftMessageDto::class.java,
		    List::class.java,
		    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                data,
		errors,
		mask0,
                null
            )
        }
    }

    /**
     * Both keys are always emitted, in the same order as the options used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoDraftMessageDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.nullableDraftMessageDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
