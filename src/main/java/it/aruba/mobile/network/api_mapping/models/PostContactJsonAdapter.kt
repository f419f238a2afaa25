/*
 * Converts PostContact to and from a JSON object with one optional key, mobileStatus. A missing
 * key and an explicit null both give mobileStatus null, so fromJson never throws over absence.
 * When the value is null, toJson drops the key unless the writer is set to serialize nulls.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PostContactJsonAdapter(moshi: Moshi) : JsonAdapter<PostContact>() {
    private val options = JsonReader.Options.of("mobileStatus")

    /**
     * Moshi's String adapter accepts and returns null, which is why it is typed String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mobileStatus")

    override fun fromJson(reader: JsonReader): PostContact {
        var mobileStatus: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, since null is a valid value for this field.
                0 -> mobileStatus = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PostContact(
            mobileStatus = mobileStatus
        )
    }

    override fun toJson(writer: JsonWriter, value: PostContact?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobileStatus")
        nullableStringAdapter.toJson(writer, value.mobileStatus)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PostContact)"
}
