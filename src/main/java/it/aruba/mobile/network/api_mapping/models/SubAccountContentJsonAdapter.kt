/*
 * Converts sub-account entries between JSON objects and SubAccountContent values for Moshi.
 * Construction fetches five value adapters from the given Moshi, one per value type and
 * nullability, and both directions route every field through them. fromJson reads keys in any
 * order into nullable locals, skips keys that are not in the options table, and builds the object
 * only after the closing brace is consumed. It fails if a required field was absent or null.
 * toJson writes the thirteen fields back under the same names in one fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubAccountContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubAccountContent>() {
    /**
     * selectName returns a key's position in this list, so "idSubaccount" is 0, "state" is 6 and
     * "proxyLastModifyStateDate" is 12. Reordering or inserting names here means renumbering the
     * branches in fromJson to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "idSubaccount", "idProxy", "usernameSubaccount", "name", "surname", "mobile", "state", "grants", "protocols", "notes",
            "proxyAcceptanceDate", "proxySentDate", "proxyLastModifyStateDate",
        )

    /**
     * One adapter serves every field with the same value type, so this one reads both idSubaccount
     * and idProxy. The name passed here is only the label used at lookup.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "idSubaccount",
        )

    /**
     * Shared by the required text fields usernameSubaccount, name, surname and proxySentDate.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "usernameSubaccount",
        )

    /**
     * Shared by the optional text fields mobile, notes, proxyAcceptanceDate and
     * proxyLastModifyStateDate, all of which may come back as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "mobile",
        )

    /**
     * Int::class.java is the primitive int type; this adapter reads the required state and grants
     * fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "state",
        )

    /**
     * Asked for the boxed Integer type so that a JSON null for protocols can be represented.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "protocols",
        )

    /**
     * The capacity of 39 is exactly the length of the appended text.
     */
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(SubAccountContent)") }

    override fun fromJson(reader: JsonReader): SubAccountContent =
        reader.run {
            beginObject()
            // Every local starts as null so that a key that never appeared can be told apart from
            // one that did; a key repeated in the input simply overwrites the earlier value.
            var idSubaccount: Long? = null
            var idProxy: Long? = null
            var usernameSubaccount: String? = null
            var name: String? = null
            var surname: String? = null
            var mobile: String? = null
            var state: Int? = null
            var grants: Int? = null
            var protocols: Int? = null
            var notes: String? = null
            var proxyAcceptanceDate: String? = null
            var proxySentDate: String? = null
            var proxyLastModifyStateDate: String? = null
            while (hasNext()) {
                when (selectName(options)) {
                    // A JSON null for a required field fails at once with an error naming the
                    // field and the reader's path, instead of waiting for the final check.
                    0 ->
                        idSubaccount =
                            longAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull(
                                    "idSubaccount", "idSubaccount", this,
                                )
                    1 ->
                        idProxy =
                            longAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("idProxy", "idProxy", this)
                    2 ->
                        usernameSubaccount =
                            stringAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull(
                                    "usernameSubaccount", "usernameSubaccount", this,
                                )
                    3 ->
                        name =
                            stringAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("name", "name", this)
                    4 ->
                        surname =
                            stringAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("surname", "surname", this)
                    // Optional fields take whatever the adapter returns, including null, with no
                    // check.
                    5 -> mobile = nullableStringAdapter.fromJson(this)
                    6 ->
                        state =
                            intAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("state", "state", this)
                    7 ->
                        grants =
                            intAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("grants", "grants", this)
                    8 -> protocols = nullableIntAdapter.fromJson(this)
                    9 -> notes = nullableStringAdapter.fromJson(this)
                    10 -> proxyAcceptanceDate = nullableStringAdapter.fromJson(this)
                    // Unlike the date fields around it, proxySentDate is required, so a null or
                    // missing value fails parsing.
                    11 ->
                        proxySentDate =
                            stringAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("proxySentDate", "proxySentDate", this)
                    12 -> proxyLastModifyStateDate = nullableStringAdapter.fromJson(this)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // Both calls are needed: skipName drops the unmatched key and skipValue
                        // discards its whole value, even a nested object or array, so the loop
                        // resumes at the next key.
                        skipValue()
                    }
                }
            }
            endObject()
            // Required values are checked in the order the arguments are written. For example,
            // {"idSubaccount":1} passes the first check and then fails on idProxy. Optional fields
            // that never appeared stay null.
            SubAccountContent(
                idSubaccount = idSubaccount ?: throw Util.missingProperty("idSubaccount", "idSubaccount", this),
                idProxy = idProxy ?: throw Util.missingProperty("idProxy", "idProxy", this),
                usernameSubaccount =
                    usernameSubaccount
                        ?: throw Util.missingProperty("usernameSubaccount", "usernameSubaccount", this),
                name = name ?: throw Util.missingProperty("name", "name", this),
                surname = surname ?: throw Util.missingProperty("surname", "surname", this),
                state = state ?: throw Util.missingProperty("state", "state", this),
                grants = grants ?: throw Util.missingProperty("grants", "grants", this),
                proxySentDate = proxySentDate ?: throw Util.missingProperty("proxySentDate", "proxySentDate", this),
                mobile = mobile,
                protocols = protocols,
                notes = notes,
                proxyAcceptanceDate = proxyAcceptanceDate,
                proxyLastModifyStateDate = proxyLastModifyStateDate,
            )
        }

    /**
     * Writes all thirteen names in the same order as the options table. Whether null optional
     * values show up in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: SubAccountContent?,
    ) {
        // The adapter only writes non-null values; a null value here needs the adapter wrapped
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("idSubaccount")
            longAdapter.toJson(this, value.idSubaccount)
            name("idProxy")
            longAdapter.toJson(this, value.idProxy)
            name("usernameSubaccount")
            stringAdapter.toJson(this, value.usernameSubaccount)
            name("name")
            stringAdapter.toJson(this, value.name)
            name("surname")
            stringAdapter.toJson(this, value.surname)
            name("mobile")
            nullableStringAdapter.toJson(this, value.mobile)
            name("state")
            intAdapter.toJson(this, value.state)
            name("grants")
            intAdapter.toJson(this, value.grants)
            name("protocols")
            nullableIntAdapter.toJson(this, value.protocols)
            name("notes")
            nullableStringAdapter.toJson(this, value.notes)
            name("proxyAcceptanceDate")
            nullableStringAdapter.toJson(this, value.proxyAcceptanceDate)
            name("proxySentDate")
            stringAdapter.toJson(this, value.proxySentDate)
            name("proxyLastModifyStateDate")
            nullableStringAdapter.toJson(this, value.proxyLastModifyStateDate)
            endObject()
        }
    }
}
