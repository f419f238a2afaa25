/*
 * Converts AdditionalHeader to and from a JSON object with Moshi, delegating each value to a
 * String or Boolean adapter. fromJson records which keys appeared in a bit mask so absent keys
 * keep the class defaults, building through a cached reflective constructor when any is missing.
 * toJson writes all five keys every time, null strings included.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdditionalHeaderJsonAdapter(moshi: Moshi) : JsonAdapter<AdditionalHeader>() {
	/**
	 * Volatile so a constructor found on one thread is seen by others; a race only repeats the
	 * lookup.
	 */
	@Volatile
	private var constructorRef: Constructor<AdditionalHeader>? = null

	/**
	 * The index of each name is what selectName returns and what the when branches switch on, so
	 * this order must match them.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("forwardedMessageId",
			"repliedMessageId", "receiptTypeHeader", "highPriority", "confidential")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "forwardedMessageId")

	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			emptySet(), "highPriority")

	override fun toString(): String = buildString(38) {
		append("GeneratedJsonAdapter(").append("AdditionalHeader").append(')')
	}

	override fun fromJson(reader: JsonReader): AdditionalHeader {
		var forwardedMessageId: String? = null
		var repliedMessageId: String? = null
		var receiptTypeHeader: String? = null
		var highPriority: Boolean = false
		var confidential: Boolean = false
		// Starts with every bit set, and each key found clears its own bit (bit 0
		// forwardedMessageId up to bit 4 confidential). A key present with a JSON null string
		// still counts as found.
		var mask: Int = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					forwardedMessageId = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffffe.toInt()
				}

				1 -> {
					repliedMessageId = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffffd.toInt()
				}

				2 -> {
					receiptTypeHeader = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffffb.toInt()
				}

				3 -> {
					// A JSON null here throws rather than falling back to the default.
					highPriority = booleanAdapter.fromJson(reader) ?: throw
							Util.unexpectedNull("highPriority", "highPriority", reader)
					mask = mask and 0xfffffff7.toInt()
				}

				4 -> {
					confidential = booleanAdapter.fromJson(reader) ?: throw
							Util.unexpectedNull("confidential", "confidential", reader)
					mask = mask and 0xffffffef.toInt()
				}

				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// 0xffffffe0 means the low five bits are all cleared, so every key was present. If only
		// highPriority appeared, mask is 0xfffffff7 and the reflective branch runs with bits 0, 1,
		// 2 and 4 still set.
		return if (mask == 0xffffffe0.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			AdditionalHeader(
					forwardedMessageId = forwardedMessageId,
					repliedMessageId = repliedMessageId,
					receiptTypeHeader = receiptTypeHeader,
					highPriority = highPriority,
					confidential = confidential
					)
		} else {
			// Reflectively invoke the synthetic defaults constructor (cached)
			val localConstructor: Constructor<AdditionalHeader> = this.constructorRef ?:
					AdditionalHeader::class.java.getDeclaredConstructor(String::class.java,
					String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
							Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			// Each set bit in mask makes that parameter take its declared default instead of the
			// value passed; the trailing null fills the marker parameter.
			localConstructor.newInstance(
					forwardedMessageId,
					repliedMessageId,
					receiptTypeHeader,
					highPriority,
					confidential,
					mask,
					null
					)
		}
	}

	override fun toJson(writer: JsonWriter, value: AdditionalHeader?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("forwardedMessageId")
		nullableStringAdapter.toJson(writer, value.forwardedMessageId)
		writer.name("repliedMessageId")
		nullableStringAdapter.toJson(writer, value.repliedMessageId)
		writer.name("receiptTypeHeader")
		nullableStringAdapter.toJson(writer, value.receiptTypeHeader)
		writer.name("highPriority")
		booleanAdapter.toJson(writer, value.highPriority)
		writer.name("confidential")
		booleanAdapter.toJson(writer, value.confidential)
		writer.endObject()
	}
}
