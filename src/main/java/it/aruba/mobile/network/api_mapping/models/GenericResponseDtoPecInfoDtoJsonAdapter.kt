/*
 * Maps JSON objects keyed meta, data and errors to and from GenericResponseDtoPecInfoDto, passing
 * each value to a nested Moshi adapter built once from the supplied Moshi. fromJson records the
 * keys it sees in a bit mask. It then uses the plain constructor if all three keys were present,
 * or otherwise a defaults constructor that it finds by reflection and caches. Because every
 * constructor default is null, an absent key and an explicit JSON null give the same field value.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class GenericResponseDtoPecInfoDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenericResponseDtoPecInfoDto>() {
    /**
     * The indices 0, 1 and 2 that selectName returns come from this order and must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(
        MetaDto::class.java, emptySet(), "meta"
    )

    private val nullablePecInfoDtoAdapter: JsonAdapter<PecInfoDto?> = moshi.adapter(
        PecInfoDto::class.java, emptySet(), "data"
    )

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, BusinessErrorDto::class.java
            ), emptySet(), "errors"
        )

    /**
     * This is filled on the first read that lacks a key, and later reads reuse it without another
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoPecInfoDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "GenericResponseDtoPecInfoDto" + ")"

    override fun fromJson(reader: JsonReader): GenericResponseDtoPecInfoDto {
        var meta: MetaDto? = null
        var data: PecInfoDto? = null
        var errors: List<BusinessErrorDto>? = null
        // Bit 0 stands for meta, bit 1 for data and bit 2 for errors; a bit that is still set at
        // the end marks a missing key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    data = nullablePecInfoDtoAdapter.fromJson(reader)
                    // This clears bit 1, so from -1 the mask becomes 0xfffffffd. If meta came
                    // first, 0xfffffffe and 0xfffffffd combine to 0xfffffffc.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // For example, a body with only data leaves mask0 at 0xfffffffd rather than 0xfffffff8, so
        // the else branch runs.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are present.
            return GenericResponseDtoPecInfoDto(
                meta = meta,
                data = data,
                errors = errors,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = constructorRef ?: GenericResponseDtoPecInfoDto::class.java
                .getDeclaredConstructor(
                    MetaDto::class.java,
                    PecInfoDto::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { this.constructorRef = it }
            // The fourth argument is the mask, whose set bits make the constructor substitute
            // defaults, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                meta,
                data,
                errors,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoPecInfoDto?) {
        // A null value is rejected rather than written as JSON null; wrapping the adapter with
        // nullSafe handles that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Fields are written in the fixed order meta, data, errors, whatever order they were read
        // in.
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        nullablePecInfoDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
