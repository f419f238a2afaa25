/*
 * Converts DataNotificationCenterResponse to and from JSON through Moshi. fromJson reads the
 * object once, matching each key against options by index and passing its value through the
 * adapter for its type into a local, then builds the response from those locals. Unknown keys are
 * skipped, and nullable fields stay null when absent. cookieCode, visualizationPriority and
 * certificationType throw when they are null or missing. toJson writes all fourteen keys in a
 * fixed order, and both directions reuse member adapters that are looked up once from the Moshi
 * instance.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataNotificationCenterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DataNotificationCenterResponse>() {
    /**
     * selectName returns a key's position in this list, so the order must match the branch numbers
     * in fromJson; for example "cookieCode" yields 3 and "certificationType" yields 13, and
     * reordering the list would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "buttonLink", "buttonText", "categoryId", "cookieCode", "distributionsChannelId", "endDate", "languageCode", "message", "notes", "startDate", "title", "typeId", "visualizationPriority", "certificationType"
    )

    /**
     * Shared by every nullable String field; the field name argument only labels lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "buttonLink")

    /**
     * The boxed Integer type lets a JSON null decode to null for categoryId and typeId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "categoryId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cookieCode")

    /**
     * Uses the primitive int type, so it backs only the required visualizationPriority.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "visualizationPriority")

    override fun toString(): String = "GeneratedJsonAdapter(DataNotificationCenterResponse)"

    /**
     * Every local starts as null, so for a nullable field an absent key and an explicit JSON null
     * give the same result.
     */
    override fun fromJson(reader: JsonReader): DataNotificationCenterResponse {
        var buttonLink: String? = null
        var buttonText: String? = null
        var categoryId: Int? = null
        var cookieCode: String? = null
        var distributionsChannelId: String? = null
        var endDate: String? = null
        var languageCode: String? = null
        var message: String? = null
        var notes: String? = null
        var startDate: String? = null
        var title: String? = null
        var typeId: Int? = null
        var visualizationPriority: Int? = null
        var certificationType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped; skipping only the name would
                    // leave the value to be read as the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> buttonLink = nullableStringAdapter.fromJson(reader)
                1 -> buttonText = nullableStringAdapter.fromJson(reader)
                2 -> categoryId = nullableIntAdapter.fromJson(reader)
                // An explicit JSON null fails here at once with unexpectedNull, while an absent
                // key is caught only when the object is built.
                3 -> cookieCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookieCode", "cookieCode", reader)
                4 -> distributionsChannelId = nullableStringAdapter.fromJson(reader)
                5 -> endDate = nullableStringAdapter.fromJson(reader)
                6 -> languageCode = nullableStringAdapter.fromJson(reader)
                7 -> message = nullableStringAdapter.fromJson(reader)
                8 -> notes = nullableStringAdapter.fromJson(reader)
                9 -> startDate = nullableStringAdapter.fromJson(reader)

                10 -> title = nullableStringAdapter.fromJson(reader)
                11 -> typeId = nullableIntAdapter.fromJson(reader)
                12 -> visualizationPriority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visualizationPriority", "visualizationPriority", reader)
                13 -> certificationType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("certificationType", "certificationType", reader)
            }
        }
        reader.endObject()
        // Arguments are evaluated in the order written, so when several required keys are missing
        // the first one reported is cookieCode; for example {"certificationType":"x"} fails on
        // cookieCode, not visualizationPriority.
        return DataNotificationCenterResponse(
            buttonLink = buttonLink,
            buttonText = buttonText,
            categoryId = categoryId,
            cookieCode = cookieCode ?: throw Util.missingProperty("cookieCode", "cookieCode", reader),
            distributionsChannelId = distributionsChannelId,
            endDate = endDate,
            languageCode = languageCode,
            message = message,
            notes = notes,
            startDate = startDate,
            title = title,
            typeId = typeId,
            visualizationPriority = visualizationPriority ?: throw Util.missingProperty(
                "visualizationPriority", "visualizationPriority", reader
            ),
            certificationType = certificationType ?: throw Util.missingProperty("certificationType", "certificationType", reader)
        )
    }

    /**
     * A null value is rejected outright; callers that need null output must use nullSafe() on this
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value_: DataNotificationCenterResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this sequence whatever the input order was; a null member is still
        // passed to its adapter, and whether it appears in the output depends on the writer's
        // null-serialization setting.
        writer.beginObject()
        writer.name("buttonLink")
        nullableStringAdapter.toJson(writer, value_.buttonLink)
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)
        writer.name("categoryId")
        nullableIntAdapter.toJson(writer, value_.categoryId)
        writer.name("cookieCode")
        stringAdapter.toJson(writer, value_.cookieCode)
        writer.name("distributionsChannelId")
        nullableStringAdapter.toJson(writer, value_.distributionsChannelId)
        writer.name("endDate")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("languageCode")
        nullableStringAdapter.toJson(writer, value_.languageCode)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("startDate")
        nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("typeId")
        nullableIntAdapter.toJson(writer, value_.typeId)
        writer.name("visualizationPriority")
        intAdapter.toJson(writer, value_.visualizationPriority)
        writer.name("certificationType")
        stringAdapter.toJson(writer, value_.certificationType)
        writer.endObject()
    }
}
