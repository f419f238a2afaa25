/*
 * Serializes GenericResponseDtoViewInvoiceDto to and from JSON for Moshi, delegating meta, data
 * and errors to three adapters obtained from Moshi when this adapter is built. Reading records the
 * keys present in a bitmask, then builds the result either directly or through a defaults
 * constructor that is found by reflection and cached. Writing emits all three keys in order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class GenericResponseDtoViewInvoiceDtoJsonAdapter(reader: Moshi) :
    JsonAdapter<GenericResponseDtoViewInvoiceDto>() {

        /**
         * Each name's position in this list is the index selectName yields, which the 0, 1 and 2
         * branches in fromJson match.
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

    private val nullableViewInvoiceDtoAdapter = reader.adapter<ViewInvoiceDto?>(
        ViewInvoiceDto::class.java,
        emptySet(),
        "data"
    )

    private val nullableListOfBusinessErrorDtoAdapter = reader.adapter<List<BusinessErrorDto>?>(
        Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java),
        emptySet(),
        "errors"
    )

    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoViewInvoiceDto>? = null

    /**
     * 54 is the exact output length: 21 for the prefix, 32 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("GenericResponseDtoViewInvoiceDto")
        append(')')
    }

    override
    fun fromJson(reader: JsonReader): GenericResponseDtoViewInvoiceDto {
        reader.beginObject()
        // Bit 1 stands for meta, 2 for data and 4 for errors; a key's bit is cleared when that key
        // is read.
        var mask0 = -1
        var meta: MetaDto? = null
        var data: ViewInvoiceDto? = null
        var errors: List<BusinessErrorDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised names are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    meta = this.nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data = this.nullableViewInvoiceDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // mask0 equals -8 only when all three low bits are cleared, and then the ordinary
        // constructor is called.
        if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            return GenericResponseDtoViewInvoiceDto(
                meta = meta,
                data = data,
                errors = errors
            )
        } else {
            // For example, a body with only meta leaves mask0 = -2, so bits 2 and 4 tell the
            // synthetic constructor to default data and errors to null; the reflective lookup runs
            // once and is kept in constructorRef.
            val localConstructorRef = this.constructorRef
                ?: GenericResponseDtoViewInvoiceDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    ViewInvoiceDto::class.java,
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

    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoViewInvoiceDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in meta, data, errors order, whatever their values.
        writer.beginObject()
        writer.name("meta")
        this.nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        this.nullableViewInvoiceDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
