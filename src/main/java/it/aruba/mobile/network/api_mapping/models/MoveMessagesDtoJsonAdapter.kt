/*
 * Converts MoveMessagesDto to and from a JSON object with the keys "messages" and "newfolderid". A
 * Moshi adapter for List<OperationMessagesDto> decodes the list, and a nullable String adapter
 * decodes the folder id. fromJson marks the keys it sees in a bit mask. If both appeared, it calls
 * the primary constructor. Otherwise it reflectively calls the Kotlin default-argument constructor
 * and caches it in constructorRef for later calls.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MoveMessagesDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoveMessagesDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("messages", "newfolderid")

    /**
     * Building the parameterized type lets Moshi look up the element adapter for
     * OperationMessagesDto, which the list adapter applies to each element.
     */
    private val nullableListOfOperationMessagesDtoAdapter: JsonAdapter<List<OperationMessagesDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OperationMessagesDto::class.java),
            emptySet(), "messages")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "newfolderid")

    /**
     * Concurrent first calls may each look up the constructor; the volatile field makes whichever
     * write lands last visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<MoveMessagesDto>? = null
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("MoveMessagesDto")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): MoveMessagesDto {
        var messages: List<OperationMessagesDto>? = null
        var newfolderid: String? = null
        // Bit 0 tracks "messages" and bit 1 tracks "newfolderid". If a key repeats, the later
        // value overwrites the earlier one.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messages = nullableListOfOperationMessagesDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    newfolderid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, a body with only "newfolderid" leaves mask0 at -2, so the constructor below
        // gives messages its declared default of null.
        if (mask0 == 0xfffffffc.toInt()) {
            return MoveMessagesDto(
                messages = messages,
                newfolderid = newfolderid
            )
        } else {
            // The lookup matches the synthetic signature (List, String, int,
            // DefaultConstructorMarker) that Kotlin emits for a constructor with default
            // arguments.
            val localConstructor: Constructor<MoveMessagesDto> = this.constructorRef ?:
                    MoveMessagesDto::class.java.getDeclaredConstructor(List::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java).also {
                        this.constructorRef = it }
            return localConstructor.newInstance(
                messages,
                newfolderid,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: MoveMessagesDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messages")
        // Whether a null list or null id comes out as a JSON null depends on the writer's
        // serializeNulls setting.
        nullableListOfOperationMessagesDtoAdapter.toJson(writer, value.messages)
        writer.name("newfolderid")
        nullableStringAdapter.toJson(writer, value.newfolderid)
        writer.endObject()
    }
}
