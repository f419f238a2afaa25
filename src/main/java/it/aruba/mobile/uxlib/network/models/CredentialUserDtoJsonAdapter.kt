/*
 * Converts CredentialUserDto to and from JSON, using a non-null String adapter for username and
 * password and a nullable one for otp. fromJson rejects an explicit null for either required key
 * as soon as it is read. It rejects a missing one after the object ends, while otp may be absent
 * or null. toJson writes all three keys.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter

public class CredentialUserDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CredentialUserDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username", "password", "otp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "username")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "otp")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CredentialUserDto").append(')')
       }

    override fun fromJson(reader: JsonReader): CredentialUserDto {
        // Nullable here only so that a key not yet seen can be told apart from one already read;
        // the checks below keep them non-null once set.
        var username: String? = null
        var password: String? = null
        var otp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    username = stringAdapter.fromJson(reader)
                    // Fails at once on {"username": null}, before any later key is read.
                    if (username == null) {
                        throw Util.unexpectedNull("username", "username", reader)
                    }
                }
                1 -> {
                    password = stringAdapter.fromJson(reader)
                    if (password == null) {
                        throw Util.unexpectedNull("password", "password", reader)
                    }
                }
                2 -> otp = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen is reported here; for example, {"username":"a"} fails for password,
        // while a missing otp stays null.
        return CredentialUserDto(
            username = username ?: throw Util.missingProperty("username", "username", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            otp = otp
        )
    }

    override fun toJson(writer: JsonWriter, value: CredentialUserDto?) {
        // Null input is rejected rather than written; nullSafe() is the way to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("otp")
        nullableStringAdapter.toJson(writer, value.otp)
        writer.endObject()
    }
}
