/*
 * Converts between JSON objects with the keys meta, data and errors and
 * GenericResponseDtoMultiuserStatisticsDto, passing each value to a nested Moshi adapter that is
 * created once in the constructor. While reading, fromJson records in a bit mask which keys
 * appeared. It then calls the normal constructor if all three keys appeared. Otherwise it calls
 * the Kotlin defaults constructor, which it finds by reflection and caches in constructorRef.
 * Writing always emits the three keys in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class GenericResponseDtoMultiuserStatisticsDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenericResponseDtoMultiuserStatisticsDto>() {
    /**
     * The order matters because selectName returns an index into this list, so the branches 0, 1
     * and 2 in fromJson must stay aligned with meta, data and errors.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(
        MetaDto::class.java, emptySet(), "meta"
    )

    private val nullableMultiuserStatisticsAdapter: JsonAdapter<MultiuserStatistics?> =
        moshi.adapter(
            MultiuserStatistics::class.java, emptySet(), "data"
        )

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, BusinessErrorDto::class.java
            ), emptySet(), "errors"
        )

    /**
     * The constructor is stored after the first lookup and is volatile so other threads see the
     * stored reference. Two threads that race may each do the lookup, but both store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoMultiuserStatisticsDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "GenericResponseDtoMultiuserStatisticsDto" + ")"

    override fun fromJson(reader: JsonReader): GenericResponseDtoMultiuserStatisticsDto {
        var meta: MetaDto? = null
        var data: MultiuserStatistics? = null
        var errors: List<BusinessErrorDto>? = null
        // The mask starts with every bit set, and each known key clears its own bit. A bit that is
        // still set later tells the defaults constructor to use the default for that parameter.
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
                    // This clears bit 0, so -1 becomes 0xfffffffe. If the key repeats, the later
                    // value overwrites the earlier one and clears the same bit again, so the last
                    // occurrence wins.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    data = nullableMultiuserStatisticsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 were all cleared, so all three keys appeared, even if some
        // had null values. An empty object leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are present.
            return GenericResponseDtoMultiuserStatisticsDto(
                meta = meta,
                data = data,
                errors = errors,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = constructorRef
                ?: GenericResponseDtoMultiuserStatisticsDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    MultiuserStatistics::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { this.constructorRef = it }
            // The arguments follow the looked-up signature: the three values, then mask0, whose
            // set bits select defaults, then null for the marker parameter.
            return localConstructor.newInstance(
                meta,
                data,
                errors,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoMultiuserStatisticsDto?) {
        // A null value is rejected rather than written; callers who want JSON null must wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three names are always written in this order, and null field values are passed to
        // the nested adapters unchanged.
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        nullableMultiuserStatisticsAdapter.toJson(writer, value_.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
