/*
 * Converts PendingDatas to and from a JSON object whose single key, pendingTrxReqList, holds an
 * array. The array itself is handled by the list adapter Moshi resolves for PendingData elements.
 * fromJson rejects an explicit null or a missing key, but an empty array gives an empty list.
 * toJson throws on a null value instead of writing null.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PendingDatasJsonAdapter(moshi: Moshi) : JsonAdapter<PendingDatas>() {
    private val options = JsonReader.Options.of("pendingTrxReqList")

    /**
     * Types.newParameterizedType keeps the element type, because List::class.java alone would not
     * tell Moshi what the entries are.
     */
    private val listOfPendingDataAdapter = moshi.adapter<List<PendingData>>(
        Types.newParameterizedType(List::class.java, PendingData::class.java), emptySet(), "pendingTrxReqList")

    override fun fromJson(reader: JsonReader): PendingDatas {
        var pendingTrxReqList: List<PendingData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pendingTrxReqList = listOfPendingDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pendingTrxReqList", "pendingTrxReqList", reader)
                -1 -> {
                    // Unrecognised keys are consumed whole, so extra fields sent alongside the
                    // list do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // missingProperty is thrown only when the key never appeared, because an explicit null has
        // already thrown unexpectedNull in the loop.
        return PendingDatas(
            pendingTrxReqList = pendingTrxReqList ?: throw Util.missingProperty("pendingTrxReqList", "pendingTrxReqList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PendingDatas?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pendingTrxReqList")
        listOfPendingDataAdapter.toJson(writer, value.pendingTrxReqList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PendingDatas)"
}
