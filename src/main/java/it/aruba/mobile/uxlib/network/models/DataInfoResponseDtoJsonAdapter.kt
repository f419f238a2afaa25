package it.aruba.mobile.uxlib.network.models

import o.CopyableThreadContextElement
import o.CopyableThrowable as Types
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Reads and writes DataInfoResponseDto one field at a time. The order of names in options must
 * match the index branches in fromJson.
 */
class DataInfoResponseDtoJsonAdapter(
    moshi: toState
) : getHandled<DataInfoResponseDto>() {
    /**
     * A name's position in this list is the index matched in fromJson. Inserting, removing or
     * reordering a name shifts every branch after it.
     */
    private val options: makeHandled.extraCallback =
        makeHandled.extraCallback.onActivityLayout(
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

    private val booleanAdapter: getHandled<Boolean> =
        moshi.ICustomTabsCallback(Boolean::class.javaPrimitiveType!!, emptySet(),
            "alertChangePassword")

    private val nullableStringAdapter: getHandled<String?> =
        moshi.ICustomTabsCallback(String::class.java, emptySet(), "alertDateChangePassword")

    private val nullableListOfStringAdapter: getHandled<List<String>?> =
        moshi.ICustomTabsCallback(Types.onActivityLayout(List::class.java, String::class.java),
            emptySet(), "serviceRoles")

    private val nullableIntAdapter: getHandled<Int?> =
        moshi.ICustomTabsCallback(Int::class.javaObjectType, emptySet(), "status")

    private val stringAdapter: getHandled<String> =
        moshi.ICustomTabsCallback(String::class.java, emptySet(), "username")

    /**
     * The capacity of 41 is the exact length of the result: "GeneratedJsonAdapter(" is 21
     * characters, the class name is 19 and ")" is 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DataInfoResponseDto").append(')')
    }

    override fun fromJson(reader: makeHandled): DataInfoResponseDto {
        reader.extraCallback()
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
        // A repeated key reassigns its variable, so the last occurrence wins.
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    // An index of -1 means a name outside options. It is skipped with its value
                    // rather than rejected, so extra fields in the response do not break parsing.
                    reader.onTransact()
                    reader.asInterface()
                }

                // An explicit null for a required field throws here. A key that never appears is
                // caught after the loop, with a different error.
                0 -> alertChangePassword =
                    booleanAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("alertChangePassword",
                        "alertChangePassword", reader)

                // For nullable fields, an absent key and an explicit null both leave null. The two
                // cannot be told apart afterwards.
                1 -> alertDateChangePassword = nullableStringAdapter.fromJson(reader)
                2 -> changeDatePassword = nullableStringAdapter.fromJson(reader)
                3 -> changePassword =
                    booleanAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("changePassword",
                        "changePassword", reader)

                4 -> expireDatePassword = nullableStringAdapter.fromJson(reader)
                5 -> expiredPassword =
                    booleanAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("expiredPassword",
                        "expiredPassword", reader)

                6 -> serviceRoles = nullableListOfStringAdapter.fromJson(reader)
                7 -> showAlertChangePassword =
                    booleanAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("showAlertChangePassword",
                        "showAlertChangePassword", reader)

                8 -> status = nullableIntAdapter.fromJson(reader)
                9 -> username = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("username",
                    "username", reader)

                10 -> usertype = stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("usertype",
                    "usertype", reader)

                11 -> adminTypeId = nullableStringAdapter.fromJson(reader)
                12 -> multiutenteGrantType = nullableIntAdapter.fromJson(reader)
                13 -> multiutenteGrantTypeLabel = nullableStringAdapter.fromJson(reader)
                else -> {}
            }
        }
        reader.onActivityResized()
        // These checks run only after the whole object has been read. If several required fields
        // are missing, the first one in this order is the one reported.
        if (alertChangePassword == null) throw getCoroutineName.ICustomTabsCallback("alertChangePassword", "alertChangePassword",
            reader)
        if (changePassword == null) throw getCoroutineName.ICustomTabsCallback("changePassword", "changePassword", reader)
        if (expiredPassword == null) throw getCoroutineName.ICustomTabsCallback("expiredPassword", "expiredPassword",
            reader)
        if (showAlertChangePassword == null) {
            throw getCoroutineName.ICustomTabsCallback("showAlertChangePassword",
                "showAlertChangePassword", reader)
        }
        if (username == null) throw getCoroutineName.ICustomTabsCallback("username", "username", reader)
        if (usertype == null) throw getCoroutineName.ICustomTabsCallback("usertype", "usertype", reader)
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

    override fun toJson(writer: CopyableThreadContextElement, value: DataInfoResponseDto?) {
        // A null DTO is refused here instead of being written out as a JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.ICustomTabsCallback()
        // Every key is named in options order, nullable ones included. The output keeps that order
        // no matter how the object was built.
        writer.extraCallbackWithResult("alertChangePassword")
        booleanAdapter.toJson(writer, value.alertChangePassword)
        writer.extraCallbackWithResult("alertDateChangePassword")
        nullableStringAdapter.toJson(writer, value.alertDateChangePassword)
        writer.extraCallbackWithResult("changeDatePassword")
        nullableStringAdapter.toJson(writer, value.changeDatePassword)
        writer.extraCallbackWithResult("changePassword")
        booleanAdapter.toJson(writer, value.changePassword)
        writer.extraCallbackWithResult("expireDatePassword")
        nullableStringAdapter.toJson(writer, value.expireDatePassword)
        writer.extraCallbackWithResult("expiredPassword")
        booleanAdapter.toJson(writer, value.expiredPassword)
        writer.extraCallbackWithResult("serviceRoles")
        nullableListOfStringAdapter.toJson(writer, value.serviceRoles)
        writer.extraCallbackWithResult("showAlertChangePassword")
        booleanAdapter.toJson(writer, value.showAlertChangePassword)
        writer.extraCallbackWithResult("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.extraCallbackWithResult("username")
        stringAdapter.toJson(writer, value.username)
        writer.extraCallbackWithResult("usertype")
        stringAdapter.toJson(writer, value.usertype)
        writer.extraCallbackWithResult("adminTypeId")
        nullableStringAdapter.toJson(writer, value.adminTypeId)
        writer.extraCallbackWithResult("multiutenteGrantType")
        nullableIntAdapter.toJson(writer, value.multiutenteGrantType)
        writer.extraCallbackWithResult("multiutenteGrantTypeLabel")
        nullableStringAdapter.toJson(writer, value.multiutenteGrantTypeLabel)
        writer.onActivityLayout()
    }
}
