/*
 * Converts FlagMessagesDto to and from a JSON object with the keys "messages" and "flag", passing
 * each value to a nullable adapter obtained from the given Moshi. While reading, it records in a
 * bit mask which keys appeared. If a key is missing, it builds the object through the Kotlin
 * defaults constructor, which is looked up once by reflection and cached.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FlagMessagesDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlagMessagesDto>() {
    /**
     * The order of the names fixes the indexes that selectName returns in fromJson: 0 is messages
     * and 1 is flag.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("messages", "flag")

    private val nullableListOfOperationMessagesDtoAdapter: JsonAdapter<List<OperationMessagesDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OperationMessagesDto::class.java),
            emptySet(), "messages")

    private val nullableFlagAdapter: JsonAdapter<Flag?> = moshi.adapter(Flag::class.java,
        emptySet(), "flag")

    /**
     * This is filled on first use. Two threads racing here may both look the constructor up, but
     * they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FlagMessagesDto>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FlagMessagesDto").append(')')
    }
    override fun fromJson(reader: JsonReader): FlagMessagesDto {
        reader.beginObject()
        // Each bit starts set and is cleared when its key is read, even if the JSON value is null.
        // Bit 0 is messages and bit 1 is flag.
        var mask0 = -1
        var messages: List<OperationMessagesDto>? = null
        var flag: Flag? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messages = nullableListOfOperationMessagesDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    flag = nullableFlagAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                -1 -> {
                    // Unknown keys and their values are dropped. A repeated known key overwrites
                    // the value read earlier.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both keys are seen, -1 with bits 0 and 1 cleared equals -4, so every argument comes
        // from the JSON.
        if (mask0 == 0xfffffffc.toInt()) {
            return FlagMessagesDto(
                messages = messages,
                flag = flag
            )
        } else {
            // Set bits tell the defaults constructor which parameters take their declared default.
            // With only "flag" present, mask0 is -1 and not 2, which is -3, so bit 0 stays set and
            // messages is defaulted.
            val localConstructor: Constructor<FlagMessagesDto> = constructorRef ?:
            FlagMessagesDto::class.java.getDeclaredConstructor(List::class.java, Flag::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
            return localConstructor.newInstance(
                /* messages = */ messages,
                /* flag = */ flag,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FlagMessagesDto?) {
        // A null object is rejected here, so callers wanting null support must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messages")
        nullableListOfOperationMessagesDtoAdapter.toJson(writer, value.messages)
        writer.name("flag")
        nullableFlagAdapter.toJson(writer, value.flag)
        writer.endObject()
    }
}
