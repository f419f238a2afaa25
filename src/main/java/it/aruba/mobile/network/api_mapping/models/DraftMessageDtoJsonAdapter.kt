/*
 * Converts DraftMessageDto to and from a JSON object with the single key messageUId, using Moshi's
 * nullable Long adapter for the value. fromJson records in mask0 whether the key appeared. It then
 * picks either the primary constructor or the default-argument constructor, which is found by
 * reflection and cached in constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class DraftMessageDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DraftMessageDto>() {
    private val options = JsonReader.Options.of("messageUId")

    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "messageUId")

    @Volatile
    private var constructorRef: Constructor<DraftMessageDto>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DraftMessageDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DraftMessageDto? {
        var messageUId: Long? = null
        // Starts with every bit set; reading messageUId, even as JSON null, clears bit 0 and gives
        // 0xfffffffe.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messageUId = nullableLongAdapter.fromJson(reader)
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Key present: the value read is passed directly. Key absent: the default-argument
        // constructor receives -1 with bit 0 set and applies messageUId's default, null.
        return if (mask0 == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            DraftMessageDto(messageUId)
        } else {
            val localConstructor: Constructor<DraftMessageDto> = constructorRef ?:
                    DraftMessageDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            localConstructor.newInstance(
                messageUId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DraftMessageDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messageUId")
        nullableLongAdapter.toJson(writer, value.messageUId)
        writer.endObject()
    }
}
