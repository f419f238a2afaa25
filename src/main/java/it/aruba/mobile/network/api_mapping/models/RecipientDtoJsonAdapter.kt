/*
 * Converts RecipientDto to and from a JSON object with Moshi, reading the keys email, name and
 * type in any order. A JSON null is rejected for email and type but allowed for name. A bit mask
 * records which keys were read and decides between the plain constructor and a cached defaults
 * constructor found by reflection.
 */
package it.aruba.mobile.network.api_mapping.models

import java.io.IOException
import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class RecipientDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecipientDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "name", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<RecipientDto.Type> = moshi.adapter(RecipientDto.Type::class.java, emptySet(), "type")
    @Volatile
    private var constructorRef: Constructor<RecipientDto>? = null
	
	override fun toString(): String {
		return StringBuilder(34).append("GeneratedJsonAdapter(RecipientDto)").toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RecipientDto {
		reader.beginObject()
        var email: String? = null
        var type: RecipientDto.Type? = null
        var name: String? = null
        // Bits 1, 2 and 4 stand for email, name and type; reading all three leaves -8.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
					email = stringAdapter.fromJson(reader)
					if (email == null) {
						// A key that is present but null fails here with a JsonDataException
						// naming the key and the reader path.
						throw Util.unexpectedNull("email", "email", reader)
					}
					mask0 = mask0 and 1.inv()				}
                1 -> {
					name = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 2.inv()				}
                2 -> {
					type = typeAdapter.fromJson(reader)
					if (type == null) {
						throw Util.unexpectedNull("type", "type", reader)
					}
					mask0 = mask0 and 4.inv()				}
            }
        }
        reader.endObject()
        // All three fields present: no defaults needed
        if (mask0 == -8) {
			// The !! cannot fail here, since both bits being cleared means both values passed
			// their null checks.
			return RecipientDto(
                email = email!!,
                name = name,
                type = type!!
            )
        }
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
			// Parameters follow RecipientDto's declaration order (email, name, type), then the
			// mask and the marker, which is why newInstance passes name before type.
			constructorRef = RecipientDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, RecipientDto.Type::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
			this.constructorRef = constructorRef
        }
// Example: an object with only email and type yields mask -6, leaving bit 2 set so that name takes
// its declared default; an absent email or type is likewise passed as null with its bit set.
return constructorRef.newInstance(email, name, type, mask0, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: RecipientDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
		writer.beginObject()
		writer.name("email")
        stringAdapter.toJson(writer, value.email)
		writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
		writer.name("type")
        typeAdapter.toJson(writer, value.type)
		writer.endObject()
    }
}
