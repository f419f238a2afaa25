/*
 * Maps JSON objects with meta, data and errors keys to GenericResponseDtoSupervisorStatisticsDto
 * and back. The data value goes through a SupervisorStatistics adapter obtained from Moshi. While
 * reading, fromJson records in a mask which keys were present. If every key was present, it calls
 * the primary constructor. Otherwise it calls a reflectively found default-arguments constructor,
 * which is cached in constructorRef after the first lookup.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class GenericResponseDtoSupervisorStatisticsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenericResponseDtoSupervisorStatisticsDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
        moshi.adapter(MetaDto::class.java, emptySet(),
        "meta")

    /**
     * Unlike a plain map, this delegates data to the adapter Moshi resolves for
     * SupervisorStatistics.
     */
    private val nullableSupervisorStatisticsAdapter: JsonAdapter<SupervisorStatistics?> =
        moshi.adapter(SupervisorStatistics::class.java, emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
        emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoSupervisorStatisticsDto>? = null

    /**
     * 63 equals 21 prefix characters plus 41 for the class name plus one parenthesis.
     */
    public override fun toString(): String = buildString(63) {
            append("GeneratedJsonAdapter(").append("GenericResponseDtoSupervisorStatisticsDto")
            append(')') }

    public override fun fromJson(reader: JsonReader): GenericResponseDtoSupervisorStatisticsDto? {
        var meta: MetaDto? = null
        var `data`: SupervisorStatistics? = null
        var errors: List<BusinessErrorDto>? = null
        // Bits 0, 1 and 2 belong to meta, data and errors. A key that is present clears its bit
        // even if its value is null, so an explicit null is passed on rather than replaced by the
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is consumed with its entire value, nested or not, so
                    // parsing continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    `data` = nullableSupervisorStatisticsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // All three low bits cleared means nothing needs defaulting. A response with only errors
        // leaves 0xfffffffb, and bits 0 and 1 then tell the synthetic constructor to default meta
        // and data.
        if (mask0 == 0xfffffff8.toInt()) {
            return GenericResponseDtoSupervisorStatisticsDto(
                meta = meta,
                `data` = `data`,
                errors = errors,
            )
        }
        // The lookup uses reflection, so the constructor is fetched on first need and reused.
        // @Volatile makes a stored reference visible to other threads.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef =
                GenericResponseDtoSupervisorStatisticsDto::class.java.getDeclaredConstructor(MetaDto::class.java,
                SupervisorStatistics::class.java, List::class.java, Int::class.javaPrimitiveType!!,
                DefaultConstructorMarker::class.java)
            this.constructorRef = constructorRef
        }
        // The trailing null fills the DefaultConstructorMarker slot that the synthetic
        // constructor's signature requires.
        return constructorRef.newInstance(
            meta,
            `data`,
            errors,
            mask0,
            null,
        )
    }

    /**
     * Writes meta, data and errors in that fixed order, whatever order they were read in.
     */
    public override fun toJson(writer: JsonWriter, `value`: GenericResponseDtoSupervisorStatisticsDto?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, `value`.meta)
        writer.name("data")
        nullableSupervisorStatisticsAdapter.toJson(writer, `value`.`data`)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, `value`.errors)
        writer.endObject()
    }
}
