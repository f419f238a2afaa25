/*
 * Converts DataInfoResponseDto to and from JSON through Moshi, using five delegate adapters that
 * are built once from the given Moshi instance and reused by every call. fromJson walks the object
 * key by key and matches each key to an index in options. The matching delegate reads the value
 * into a local variable, and only after endObject does the method check that the required values
 * arrived before building the DTO. toJson writes all fourteen keys back in the same fixed order.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class DataInfoResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataInfoResponseDto>() {
    /**
     * The index positions here are the branch numbers in fromJson, so adding or reordering a name
     * means renumbering the when branches too. For example, "status" sits at index 8 and is read
     * by branch 8 as an Int?.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "alertChangePassword",
            "alertDateChangePassword",
            "changeDatePassword",
            "changePassword",
            "expireDatePassword",
            "expiredPassword",
            "serviceRoles",
            "showAlertChangePassword",
            "status",
            "username",
            "usertype",
            "adminTypeId",
            "multiutenteGrantType",
            "multiutenteGrantTypeLabel")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "alertChangePassword")

    /**
     * Shares the String type with stringAdapter. Which fields may be null is decided by the elvis
     * checks in fromJson, not by the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "alertDateChangePassword")

    /**
     * Built from a parameterized List<String> type so that each element of serviceRoles is read as
     * a String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "serviceRoles")

    /**
     * javaObjectType selects the boxed Integer, so a JSON null can come back as null for status
     * and multiutenteGrantType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "status")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "username")

    /**
     * The capacity 41 equals the length of the fixed text: 21 characters for
     * "GeneratedJsonAdapter(", 19 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DataInfoResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DataInfoResponseDto {
        reader.beginObject()
        // Every local starts as null so the checks after the loop can tell a key that never
        // arrived from one that did. For nullable fields, an absent key and an explicit null end
        // up the same.
        var alertChangePassword: Boolean? = null
        var alertDateChangePassword: String? = null
        var changeDatePassword: String? = null
        var changePassword: Boolean? = null
        var expireDatePassword: String? = null
        var expiredPassword: Boolean? = null
        var serviceRoles: List<String>? = null
        var showAlertChangePassword: Boolean? = null
        var status: Int? = null
        var username: String? = null
        var usertype: String? = null
        var adminTypeId: String? = null
        var multiutenteGrantType: Int? = null
        var multiutenteGrantTypeLabel: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key not in options without consuming it, so the
                    // name and then its value are skipped and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for a required field fails here with unexpectedNull, while a
                // key missing entirely is caught later by missingProperty. If a key repeats, the
                // last value wins.
                0 -> alertChangePassword =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alertChangePassword",
                        "alertChangePassword", reader)

                1 -> alertDateChangePassword = nullableStringAdapter.fromJson(reader)
                2 -> changeDatePassword = nullableStringAdapter.fromJson(reader)
                3 -> changePassword =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("changePassword",
                        "changePassword", reader)

                4 -> expireDatePassword = nullableStringAdapter.fromJson(reader)
                5 -> expiredPassword =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiredPassword",
                        "expiredPassword", reader)

                6 -> serviceRoles = nullableListOfStringAdapter.fromJson(reader)
                7 -> showAlertChangePassword =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showAlertChangePassword",
                        "showAlertChangePassword", reader)

                8 -> status = nullableIntAdapter.fromJson(reader)
                9 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                    "username", reader)

                10 -> usertype = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usertype",
                    "usertype", reader)

                11 -> adminTypeId = nullableStringAdapter.fromJson(reader)
                12 -> multiutenteGrantType = nullableIntAdapter.fromJson(reader)
                13 -> multiutenteGrantTypeLabel = nullableStringAdapter.fromJson(reader)
                else -> {}
            }
        }
        reader.endObject()
        // Required fields are checked in this order and the first missing one is reported, so JSON
        // lacking both username and usertype fails naming username.
        if (alertChangePassword == null) throw Util.missingProperty("alertChangePassword", "alertChangePassword",
            reader)
        if (changePassword == null) throw Util.missingProperty("changePassword", "changePassword", reader)
        if (expiredPassword == null) throw Util.missingProperty("expiredPassword", "expiredPassword",
            reader)
        if (showAlertChangePassword == null) {
            throw Util.missingProperty("showAlertChangePassword",
                "showAlertChangePassword", reader)
        }
        if (username == null) throw Util.missingProperty("username", "username", reader)
        if (usertype == null) throw Util.missingProperty("usertype", "usertype", reader)
        // After the checks above, every required local is smart-cast to non-null, so it can be
        // passed straight to the constructor.
        return DataInfoResponseDto(
            alertChangePassword = alertChangePassword,
            alertDateChangePassword = alertDateChangePassword,
            changeDatePassword = changeDatePassword,
            changePassword = changePassword,
            expireDatePassword = expireDatePassword,
            expiredPassword = expiredPassword,
            serviceRoles = serviceRoles,
            showAlertChangePassword = showAlertChangePassword,
            status = status,
            username = username,
            usertype = usertype,
            adminTypeId = adminTypeId,
            multiutenteGrantType = multiutenteGrantType,
            multiutenteGrantTypeLabel = multiutenteGrantTypeLabel
        )
    }

    override fun toJson(writer: JsonWriter, value: DataInfoResponseDto?) {
        // A null DTO is rejected rather than written as JSON null; callers that need that must go
        // through nullSafe, as the message says.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written even when its value is null. Whether such a pair actually appears
        // in the output is decided by the writer's serializeNulls setting.
        writer.name("alertChangePassword")
        booleanAdapter.toJson(writer, value.alertChangePassword)
        writer.name("alertDateChangePassword")
        nullableStringAdapter.toJson(writer, value.alertDateChangePassword)
        writer.name("changeDatePassword")
        nullableStringAdapter.toJson(writer, value.changeDatePassword)
        writer.name("changePassword")
        booleanAdapter.toJson(writer, value.changePassword)
        writer.name("expireDatePassword")
        nullableStringAdapter.toJson(writer, value.expireDatePassword)
        writer.name("expiredPassword")
        booleanAdapter.toJson(writer, value.expiredPassword)
        writer.name("serviceRoles")
        nullableListOfStringAdapter.toJson(writer, value.serviceRoles)
        writer.name("showAlertChangePassword")
        booleanAdapter.toJson(writer, value.showAlertChangePassword)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("usertype")
        stringAdapter.toJson(writer, value.usertype)
        writer.name("adminTypeId")
        nullableStringAdapter.toJson(writer, value.adminTypeId)
        writer.name("multiutenteGrantType")
        nullableIntAdapter.toJson(writer, value.multiutenteGrantType)
        writer.name("multiutenteGrantTypeLabel")
        nullableStringAdapter.toJson(writer, value.multiutenteGrantTypeLabel)
        writer.endObject()
    }
}
