/*
 * Maps a JSON object with meta, data and errors members to
 * GenericResponseDtoMessagePageImplMessageDto and back, handing each member's value to a Moshi
 * adapter fetched once at construction. fromJson records in a bit mask which members it met. It
 * calls the plain constructor when all three were present, and otherwise a reflective
 * default-argument constructor. toJson writes the members back in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GenericResponseDtoMessagePageImplMessageDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenericResponseDtoMessagePageImplMessageDto>() {
    /**
     * Position in this list is the index selectName returns, so 0, 1 and 2 in fromJson mean meta,
     * data and errors.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> =
        moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(), "meta")

    private val nullableMessagePageImplMessageDtoAdapter:
        JsonAdapter<MessagePageImplMessageDto?> =
        moshi.adapter<MessagePageImplMessageDto?>(MessagePageImplMessageDto::class.java,
            emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter:
        JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java), emptySet(), "errors")

    /**
     * Filled by fromJson the first time an object lacks a member; volatile so other threads see it
     * once written.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoMessagePageImplMessageDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(GenericResponseDtoMessagePageImplMessageDto)"

    override fun fromJson(reader: JsonReader): GenericResponseDtoMessagePageImplMessageDto {
        var meta: MetaDto? = null
        var data: MessagePageImplMessageDto? = null
        var errors: List<BusinessErrorDto>? = null
        // Every bit starts set, and each member read clears its own bit; an explicit JSON null
        // still clears it, so null is passed rather than the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    data = nullableMessagePageImplMessageDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Names not in options are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three found: -1 masked with 0xFFFFFFFE, 0xFFFFFFFD and 0xFFFFFFFB leaves 0xFFFFFFF8.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return GenericResponseDtoMessagePageImplMessageDto(
                meta = meta,
                data = data,
                errors = errors,
            )
        }
        // Kotlin's default-argument constructor takes the mask plus a DefaultConstructorMarker and
        // uses the default for each parameter whose bit is still set; with only meta and data
        // present, mask0 is 0xFFFFFFFC, so errors is defaulted.
        val localConstructor: Constructor<GenericResponseDtoMessagePageImplMessageDto> =
            this.constructorRef ?:
                GenericResponseDtoMessagePageImplMessageDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    MessagePageImplMessageDto::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
            meta,
            data,
            errors,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: GenericResponseDtoMessagePageImplMessageDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        nullableMessagePageImplMessageDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
