/*
 * Converts CertificateManagerDetailDto to and from JSON objects with Moshi. It reads five optional
 * keys: four string values go through one nullable String adapter, and certificationDate goes
 * through a nullable Long adapter. fromJson records in a bit mask which keys appeared. When all
 * five appeared it calls the primary constructor; otherwise it calls the synthetic defaults
 * constructor through reflection, so absent keys keep the class's declared defaults. toJson writes
 * all five keys in fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class CertificateManagerDetailDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CertificateManagerDetailDto>() {
    /**
     * The order of keys here fixes the index that selectName returns, and each index matches one
     * mask bit: index 0 is bit value 1, and so on up to index 4 at 16.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "companyName",
            "legalRepresentative",
            "registeredOffice",
            "internetAddress",
            "certificationDate",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "companyName",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "certificationDate",
        )

    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter("); append("CertificateManagerDetailDto").append(')') }

    override fun fromJson(reader: JsonReader): CertificateManagerDetailDto {
        var companyName: String? = null
        var legalRepresentative: String? = null
        var registeredOffice: String? = null
        var internetAddress: String? = null
        var certificationDate: Long? = null
        // All bits start set and each key read clears its bit, so a key given as an explicit JSON
        // null still counts as present and overrides any default. A repeated key just overwrites
        // the earlier value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields are
                    // ignored rather than failing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    companyName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    legalRepresentative = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    registeredOffice = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    internetAddress = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    certificationDate = nullableLongAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the low five bits cleared, meaning every key was seen. For
        // example, if only companyName and certificationDate are present, the mask is 0xFFFFFFEE
        // with bit values 2, 4 and 8 still set, so the else branch runs and those three parameters
        // take defaults.
        return if (mask == 0xFFFFFFE0.toInt()) {
            CertificateManagerDetailDto(
                companyName = companyName,
                legalRepresentative = legalRepresentative,
                registeredOffice = registeredOffice,
                internetAddress = internetAddress,
                certificationDate = certificationDate,
            )
        } else {
            // The synthetic constructor takes the five values, the mask and a marker argument
            // passed as null, and set mask bits tell it which parameters to replace with defaults.
            // The lookup is stored in the volatile constructorRef, so reflection normally runs
            // once per adapter and other threads see the cached value.
            val localConstructor: Constructor<CertificateManagerDetailDto> =
                this.constructorRef ?:
                    CertificateManagerDetailDto::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            localConstructor.newInstance(
                companyName,
                legalRepresentative,
                registeredOffice,
                internetAddress,
                certificationDate,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: CertificateManagerDetailDto?,
    ) {
        // Null input throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // handles nulls.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("companyName")
        nullableStringAdapter.toJson(writer, value.companyName)
        writer.name("legalRepresentative")
        nullableStringAdapter.toJson(writer, value.legalRepresentative)
        writer.name("registeredOffice")
        nullableStringAdapter.toJson(writer, value.registeredOffice)
        writer.name("internetAddress")
        nullableStringAdapter.toJson(writer, value.internetAddress)
        writer.name("certificationDate")
        nullableLongAdapter.toJson(writer, value.certificationDate)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<CertificateManagerDetailDto>? = null
}
