/*
 * Converts a page of sub-accounts between JSON and SubAccountData for Moshi. It delegates the
 * entry list and the paging block to adapters obtained from the given Moshi. Reading collects both
 * keys in any order and ignores unknown ones, and it fails if either is null or absent. Writing
 * emits content and then pageable.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubAccountDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubAccountData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "pageable")

    /**
     * Requests a List<SubAccountContent> type so Moshi supplies a list adapter that reads each
     * element with the element adapter.
     */
    private val listOfSubAccountContentAdapter: JsonAdapter<List<SubAccountContent>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SubAccountContent::class.java,
            ),
            emptySet(),
            "content",
        )

    private val pageableAdapter: JsonAdapter<Pageable> =
        moshi.adapter(
            Pageable::class.java,
            emptySet(),
            "pageable",
        )

    /**
     * The capacity of 36 matches the length of the text.
     */
    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(SubAccountData)") }

    override fun fromJson(reader: JsonReader): SubAccountData =
        reader.run {
            beginObject()
            var content: List<SubAccountContent>? = null
            var pageable: Pageable? = null
            while (hasNext()) {
                // Index 0 is "content" and 1 is "pageable", following the options order; -1 marks
                // any other key.
                when (selectName(options)) {
                    0 ->
                        content =
                            listOfSubAccountContentAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull(
                                    "content", "content", this,
                                )
                    1 ->
                        pageable =
                            pageableAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("pageable", "pageable", this)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // An empty content array passes this check; only an absent or null one fails.
            SubAccountData(
                content = content ?: throw Util.missingProperty("content", "content", this),
                pageable = pageable ?: throw Util.missingProperty("pageable", "pageable", this),
            )
        }

    override fun toJson(
        writer: JsonWriter,
        value: SubAccountData?,
    ) {
        // Null values must be handled by wrapping this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("content")
            listOfSubAccountContentAdapter.toJson(this, value.content)
            name("pageable")
            pageableAdapter.toJson(this, value.pageable)
            endObject()
        }
    }
}
