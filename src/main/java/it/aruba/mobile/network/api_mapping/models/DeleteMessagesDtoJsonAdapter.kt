/*
 * Reads and writes DeleteMessagesDto as a JSON object with the single key "messages". fromJson
 * records in a bit mask whether that key was seen. If it was, fromJson calls the primary
 * constructor; otherwise it calls the Kotlin default-argument constructor reflectively, so the
 * declared empty-list default applies. That constructor is looked up once and kept in
 * constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteMessagesDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteMessagesDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("messages")

    private val nullableListOfOperationMessagesDtoAdapter: JsonAdapter<List<OperationMessagesDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, OperationMessagesDto::class.java), emptySet(),
        "messages"
    )

    /**
     * Volatile, so a constructor cached by one thread is seen by others; two racing threads may
     * both look it up and store equivalent values.
     */
    @Volatile
    private var constructorRef: Constructor<DeleteMessagesDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DeleteMessagesDto)"

    override fun fromJson(reader: JsonReader): DeleteMessagesDto {
        var messages: List<OperationMessagesDto>? = null
        // Starts with all bits set; a set bit 0 means messages should take its default.
        var mask_: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    messages = nullableListOfOperationMessagesDtoAdapter.fromJson(reader)
                    // Clears bit 0, giving -2; an explicit JSON null still counts as present, so
                    // messages stays null rather than defaulting.
                    mask_ = mask_ and 0b1u.inv().toInt()
                }
            }
        }
        reader.endObject()
        if (mask_ == 0b1u.inv().toInt()) {
            return DeleteMessagesDto(
                messages = messages
            )
        } else {
            // The parameters are the list, the int mask and the default-constructor marker;
            // passing the mask with bit 0 set makes the constructor substitute the empty list.
            val localConstructor: Constructor<DeleteMessagesDto> = this.constructorRef
                ?: DeleteMessagesDto::class.java.getDeclaredConstructor(
                    List::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                messages,
                mask_,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeleteMessagesDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messages")
        nullableListOfOperationMessagesDtoAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
