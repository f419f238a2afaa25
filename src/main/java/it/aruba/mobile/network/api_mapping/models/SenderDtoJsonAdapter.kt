/*
 * Converts SenderDto to and from JSON, where both fields are optional and may be null. fromJson
 * records in a bitmask which keys appeared. When both appeared it calls the normal constructor.
 * Otherwise it calls Kotlin's synthetic defaults constructor through reflection and caches that
 * constructor in constructorRef for later calls.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class SenderDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SenderDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "email")

    /**
     * Volatile so that other threads see the cached constructor; a race between threads only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SenderDto>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("SenderDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SenderDto {
        var email: String? = null
        var name: String? = null
        // Each cleared bit marks a property present in the JSON; set bits fall back to defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null stays null and still clears the bit, so the
                    // empty-string default does not apply.
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are both cleared, so both keys were seen. For
        // {"email":"a"} the mask ends as 0xfffffffe, the else branch runs, and name gets its
        // default "".
        if (mask0 == 0xfffffffc.toInt()) {
            return SenderDto(
                email = email,
                name = name
            )
        }
        else {
            val localConstructor: Constructor<SenderDto> = this.constructorRef ?: SenderDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                this.constructorRef = it
            }
            // The trailing null fills the DefaultConstructorMarker parameter. The bits still set
            // in mask0 tell the constructor which arguments to replace with defaults.
            return localConstructor.newInstance(
                email,
                name,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SenderDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
