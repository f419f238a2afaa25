/*
 * Reads and writes GenericResponseDtoVerifyOtpDto as JSON for Moshi, passing each field to an
 * adapter fetched from Moshi once, when this adapter is built. fromJson records which keys
 * appeared in a bitmask, then picks either the plain constructor or a cached reflective defaults
 * constructor. toJson writes the keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class GenericResponseDtoVerifyOtpDtoJsonAdapter(reader: Moshi) :
    JsonAdapter<GenericResponseDtoVerifyOtpDto>() {

        /**
         * Order sets the indices that selectName returns and that the when branches use: 0 is
         * meta, 1 is data, 2 is errors.
         */
        private val options: JsonReader.Options = JsonReader.Options.of(
        "meta",
        "data",
        "errors"
    )

    private val nullableMetaDtoAdapter = reader.adapter<MetaDto?>(
        MetaDto::class.java,
        emptySet(),
        "meta"
    )

    private val nullableVerifyOtpDtoAdapter = reader.adapter<VerifyOtpDto?>(
        VerifyOtpDto::class.java,
        emptySet(),
        "data"
    )

    private val nullableListOfBusinessErrorDtoAdapter = reader.adapter<List<BusinessErrorDto>?>(
        Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java),
        emptySet(),
        "errors"
    )

    /**
     * Looked up on the first read that lacks a key, then reused; volatile so that other threads
     * see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoVerifyOtpDto>? = null

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("GenericResponseDtoVerifyOtpDto").append(')')
    }

    override
    fun fromJson(reader: JsonReader): GenericResponseDtoVerifyOtpDto {
        reader.beginObject()
        // Starts with all bits set, and each key found clears its bit (1 for meta, 2 for data, 4
        // for errors).
        var mask0 = -1
        var meta: MetaDto? = null
        var data: VerifyOtpDto? = null
        var errors: List<BusinessErrorDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their whole values are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    meta = this.nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data = this.nullableVerifyOtpDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is binary ...11111000, meaning all three keys were read, so the plain constructor is
        // enough.
        if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            return GenericResponseDtoVerifyOtpDto(
                meta = meta,
                data = data,
                errors = errors
            )
        } else {
            // Otherwise the synthetic defaults constructor is used: with only data present, mask0
            // is -1 and 2.inv() = -3, so bits 1 and 4 stay set and meta and errors take their null
            // defaults.
            val localConstructorRef = this.constructorRef
                ?: GenericResponseDtoVerifyOtpDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    VerifyOtpDto::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructorRef.newInstance(
				/* p1 = */ meta,
                /* p2 = */ data,
                /* p3 = */ errors,
                /* p4 = */ mask0,
                /* p5 = */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoVerifyOtpDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields still get their name written; whether that pair appears in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("meta")
        this.nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        this.nullableVerifyOtpDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
