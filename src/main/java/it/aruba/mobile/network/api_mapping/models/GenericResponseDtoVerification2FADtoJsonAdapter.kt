/*
 * Reads and writes GenericResponseDtoVerification2FADto as a JSON object with keys meta, data and
 * errors, delegating each value to a nested Moshi adapter. fromJson tracks which keys were present
 * in a bit mask. With all three keys it calls the primary constructor; otherwise it calls the
 * defaults constructor, which is reflected once and cached in constructorRef. toJson always emits
 * the three names in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import it.aruba.pec.mobile.activity.auth2fa.model.OtpConfData
import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GenericResponseDtoVerification2FADtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenericResponseDtoVerification2FADto>() {
    /**
     * Positions returned by selectName follow this list: 0 meta, 1 data, 2 errors. Any change here
     * must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter<MetaDto?>(MetaDto::class.java, emptySet(),
        "meta")

    /**
     * OtpConfData is a type from another package; the JSON key data is bound to the otpConfData
     * property.
     */
    private val nullableOtpConfDataAdapter: JsonAdapter<OtpConfData?> =
        moshi.adapter<OtpConfData?>(OtpConfData::class.java, emptySet(), "otpConfData")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter<List<BusinessErrorDto>?>(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
            emptySet(), "errors")

    /**
     * Lazily set the first time a key is absent. A race on first use can cause two lookups, and
     * the later store wins.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoVerification2FADto>? = null

    /**
     * 58 is the built string's length: 21 characters for the prefix, 36 for the class name and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("GenericResponseDtoVerification2FADto").append(')')
        }

    override fun fromJson(reader: JsonReader): GenericResponseDtoVerification2FADto {
        var meta: MetaDto? = null
        var otpConfData: OtpConfData? = null
        var errors: List<BusinessErrorDto>? = null
        // Every bit starts set, and reading a key clears its bit: bit 0 meta, bit 1 data, bit 2
        // errors. A JSON null counts as read, and a duplicated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meta = nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    otpConfData = nullableOtpConfDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // An unmatched name remains pending after selectName, so both the name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was read: use the primary constructor, otherwise the defaults constructor with the mask
        if (mask0 == 0xfffffff8.toInt()) {
            return GenericResponseDtoVerification2FADto(
                meta = meta,
                otpConfData = otpConfData,
                errors = errors,
            )
        } else {
            // Example: a body holding only data leaves the mask at 0xfffffffd. Bits 0 and 2 remain
            // set, so meta and errors take their declared defaults, here null.
            val localConstructor = constructorRef ?:
                GenericResponseDtoVerification2FADto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    OtpConfData::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            return localConstructor.newInstance(
                meta,
                otpConfData,
                errors,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GenericResponseDtoVerification2FADto?) {
        // Callers with possibly null values must wrap this adapter using nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value_.meta)
        // otpConfData goes out under the key data, so a round trip keeps the same JSON shape.
        writer.name("data")
        nullableOtpConfDataAdapter.toJson(writer, value_.otpConfData)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
