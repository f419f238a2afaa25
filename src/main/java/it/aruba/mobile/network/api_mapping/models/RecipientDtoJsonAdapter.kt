package it.aruba.mobile.network.api_mapping.models

import java.io.IOException
import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Maps RecipientDto to and from JSON. email and type may not be JSON null; name may.
 */
class RecipientDtoJsonAdapter(
    moshi: toState
) : getHandled<RecipientDto>() {
    /**
     * Indices 0 to 2 in fromJson follow this order.
     */
    private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("email", "name", "type")

    private val stringAdapter: getHandled<String> = moshi.ICustomTabsCallback(String::class.java, NoOpEncoder, "email")

    private val nullableStringAdapter: getHandled<String?> = moshi.ICustomTabsCallback(String::class.java, NoOpEncoder, "name")

    private val typeAdapter: getHandled<RecipientDto.Type> = moshi.ICustomTabsCallback(RecipientDto.Type::class.java, NoOpEncoder, "type")
    @Volatile
    private var constructorRef: Constructor<RecipientDto>? = null
	
	override fun toString(): String {
		// Capacity 34 is exactly the length of the returned text.
		return StringBuilder(34).append("GeneratedJsonAdapter(RecipientDto)").toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: makeHandled): RecipientDto {
		reader.extraCallback()
        var email: String? = null
        var type: RecipientDto.Type? = null
        var name: String? = null
        // Starts all ones; each key read clears its bit (email 1, name 2, type 4).
        var mask0 = -1
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }
                0 -> {
					email = stringAdapter.fromJson(reader)
					// An explicit JSON null for email fails here with an error naming the key,
					// instead of building a recipient.
					if (email == null) {
						throw getCoroutineName.onActivityLayout("email", "email", reader)
					}
					mask0 = mask0 and 1.inv()				}
                1 -> {
					name = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 2.inv()				}
                2 -> {
					type = typeAdapter.fromJson(reader)
					if (type == null) {
						throw getCoroutineName.onActivityLayout("type", "type", reader)
					}
					mask0 = mask0 and 4.inv()				}
            }
        }
        reader.onActivityResized()
        // All three fields present: no defaults needed
        if (mask0 == -8) {
			return RecipientDto(
                email = email!!,
                name = name,
                type = type!!
            )
        }
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
			constructorRef = RecipientDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, RecipientDto.Type::class.java, Int::class.java, getCoroutineName.extraCallbackWithResult)
			this.constructorRef = constructorRef
        }
// Otherwise Kotlin's default-parameter constructor fills the arguments whose mask bits remain set;
// the trailing null fills its marker parameter.
return constructorRef.newInstance(email, name, type, mask0, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: CopyableThreadContextElement, value: RecipientDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
		writer.ICustomTabsCallback()
		writer.extraCallbackWithResult("email")
        stringAdapter.toJson(writer, value.email)
		writer.extraCallbackWithResult("name")
        nullableStringAdapter.toJson(writer, value.name)
		writer.extraCallbackWithResult("type")
        typeAdapter.toJson(writer, value.type)
		writer.onActivityLayout()
    }
}
