/*
 * Converts DeleteTrashDto to and from a JSON object that holds only "messageUIds". Decoding stores
 * the list and clears a mask bit when the key occurs. A cleared bit leads to a direct constructor
 * call. A set bit leads to the cached reflective default-argument constructor, which fills in the
 * declared empty list.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteTrashDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteTrashDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("messageUIds")

    /**
     * The element type is boxed Long, since a parameterized List type needs an object type.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "messageUIds"
    )

    @Volatile
    private var constructorRef: Constructor<DeleteTrashDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DeleteTrashDto)"

    override fun fromJson(reader: JsonReader): DeleteTrashDto {
        var messageUIds: List<Long>? = null
        // -1 means every bit is set, so messageUIds is treated as absent until its key is read.
        var mask_: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    messageUIds = nullableListOfLongAdapter.fromJson(reader)
                    mask_ = mask_ and 0b1u.inv().toInt()
                }
            }
        }
        reader.endObject()
        // For {"messageUIds":[1,2]} the mask is -2 and the list is passed straight in; for {} it
        // stays -1 and the reflective path runs.
        if (mask_ == 0b1u.inv().toInt()) {
            return DeleteTrashDto(
                messageUIds = messageUIds
            )
        } else {
            // Looked up on first need and cached; the trailing null fills the marker parameter.
            val localConstructor: Constructor<DeleteTrashDto> = this.constructorRef ?: DeleteTrashDto::class.java.getDeclaredConstructor(
                List::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                messageUIds,
                mask_,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeleteTrashDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messageUIds")
        nullableListOfLongAdapter.toJson(writer, value_.messageUIds)
        writer.endObject()
    }
}
