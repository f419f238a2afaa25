/*
 * Reads and writes ContactResponseDto as a flat JSON object of seven string-or-null values, all
 * handled by one shared nullable String adapter. fromJson starts every field at null, fills those
 * whose keys appear, and builds the object directly. No key is required, and no defaults
 * constructor is needed. toJson writes the seven keys in declaration order.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

public class ContactResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactResponseDto>() {
    /**
     * The index in this list equals the branch number in fromJson, so reordering here requires
     * reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountCreationTs", 
            "mail", "mailStatus", "otpMailSentTs", "mobile", "mobileStatus", "otpMobileSentTs")

    /**
     * The last argument names only the first field this adapter was made for, yet it reads and
     * writes all seven.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "accountCreationTs")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ContactResponseDto").append(')')
       }

    override fun fromJson(reader: JsonReader): ContactResponseDto {
        var accountCreationTs: String? = null
        var mail: String? = null
        var mailStatus: String? = null
        var otpMailSentTs: String? = null
        var mobile: String? = null
        var mobileStatus: String? = null
        var otpMobileSentTs: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key keeps its last value, and an explicit JSON null sets the field to
            // null just as a missing key does.
            when (reader.selectName(options)) {
                0 -> accountCreationTs = nullableStringAdapter.fromJson(reader)
                1 -> mail = nullableStringAdapter.fromJson(reader)
                2 -> mailStatus = nullableStringAdapter.fromJson(reader)
                3 -> otpMailSentTs = nullableStringAdapter.fromJson(reader)
                4 -> mobile = nullableStringAdapter.fromJson(reader)
                5 -> mobileStatus = nullableStringAdapter.fromJson(reader)
                6 -> otpMobileSentTs = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed together with their values, however deeply nested,
                    // so extra keys in the input do not fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContactResponseDto(
            accountCreationTs = accountCreationTs,
            mail = mail,
            mailStatus = mailStatus,
            otpMailSentTs = otpMailSentTs,
            mobile = mobile,
            mobileStatus = mobileStatus,
            otpMobileSentTs = otpMobileSentTs
        )
    }

    override fun toJson(writer: JsonWriter, value: ContactResponseDto?) {
        // A null value is rejected; wrap with nullSafe() to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountCreationTs")
        nullableStringAdapter.toJson(writer, value.accountCreationTs)
        writer.name("mail")
        nullableStringAdapter.toJson(writer, value.mail)
        writer.name("mailStatus")
        nullableStringAdapter.toJson(writer, value.mailStatus)
        writer.name("otpMailSentTs")
        nullableStringAdapter.toJson(writer, value.otpMailSentTs)
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value.mobile)
        writer.name("mobileStatus")
        nullableStringAdapter.toJson(writer, value.mobileStatus)
        writer.name("otpMobileSentTs")
        nullableStringAdapter.toJson(writer, value.otpMobileSentTs)
        writer.endObject()
    }
}
