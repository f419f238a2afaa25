/*
 * Converts GenericResponseDtoContact2FADto to and from JSON with Moshi, handing each of its three
 * members to a per-type adapter taken from the Moshi instance at construction. fromJson reads the
 * object key by key and records in a bit mask which keys appeared. It then builds the instance
 * either through the plain constructor or through a reflective constructor that fills in defaults
 * for missing keys. toJson writes the keys back in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenericResponseDtoContact2FADtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<GenericResponseDtoContact2FADto>() {
    /**
     * selectName returns the index into this list, so the order here must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")
    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto> =
            moshi.adapter(MetaDto::class.java, emptySet(), "meta")

    /**
     * The JSON key "data" is bound to the status2fa property; the last argument only names the
     * field in Moshi's error messages.
     */
    private val nullableStatus2FAAdapter: JsonAdapter<Status2FA> =
            moshi.adapter(Status2FA::class.java, emptySet(), "status2fa")

    private val nullableListOfBusinessErrorDtoAdapter:
            JsonAdapter<List<BusinessErrorDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java), emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoContact2FADto>? = null

    override fun toString(): String =
            buildString {
        append("GeneratedJsonAdapter(").append("GenericResponseDtoContact2FADto").append(')')
    }

    override fun fromJson(reader: JsonReader): GenericResponseDtoContact2FADto? {
        var meta: MetaDto? = null
        var status2fa: Status2FA? = null
        var errors: List<BusinessErrorDto>? = null
        // Starts with all bits set, and each key read clears its own bit (meta 1, data 2, errors
        // 4), so bits still set mark parameters that never appeared. A key present with a JSON
        // null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    meta = this.nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    status2fa = this.nullableStatus2FAAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped together with their values instead of failing the
                    // parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means the three low bits are cleared, so every key was seen. Example: if only
        // "data" is present, the mask is -1 and not 2, which is 0xFFFFFFFD, so meta and errors
        // fall back to their defaults.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            GenericResponseDtoContact2FADto(
                meta = meta,
                status2fa = status2fa,
                errors = errors
            )
        } else {
            // Kotlin's defaults constructor takes the arguments, then the mask, then a marker;
            // each set bit makes it ignore the value passed and use the declared default.
            val localConstructor: Constructor<GenericResponseDtoContact2FADto> =
                this.constructorRef ?:
                    GenericResponseDtoContact2FADto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
		    Status2FA::class.java,
		    List::class.java,
		    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                meta,
		status2fa,
		errors,
		mask0,
                null
            )
        }
    }

    /**
     * Keys are written in the order meta, data, errors, with status2fa under "data" to mirror the
     * read side.
     */
    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoContact2FADto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        this.nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        this.nullableStatus2FAAdapter.toJson(writer, value_.status2fa)
        writer.name("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
