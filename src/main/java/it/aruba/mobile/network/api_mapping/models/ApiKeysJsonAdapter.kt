/*
 * Reads and writes ApiKeys as a JSON object with Moshi, mapping the two keys by their index in
 * options. Both fields are required and non-null. fromJson throws for a JSON null value and, after
 * the object ends, for a key that never appeared, so there is no default path.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiKeysJsonAdapter(moshi: Moshi) : JsonAdapter<ApiKeys>() {
	private val options: JsonReader.Options = JsonReader.Options.of("hasValidApiKey",
			"expireTsLastApiKey")

	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			emptySet(), "hasValidApiKey")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"expireTsLastApiKey")

	override fun toString(): String = buildString(29) {
		append("GeneratedJsonAdapter(").append("ApiKeys").append(')')
	}

	override fun fromJson(reader: JsonReader): ApiKeys {
		// These are nullable so a key that was never seen can be told apart from a real value.
		var hasValidApiKey: Boolean? = null
		var expireTsLastApiKey: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> hasValidApiKey = booleanAdapter.fromJson(reader) ?: throw
						Util.unexpectedNull("hasValidApiKey", "hasValidApiKey", reader)

				1 -> expireTsLastApiKey = stringAdapter.fromJson(reader) ?: throw
						Util.unexpectedNull("expireTsLastApiKey", "expireTsLastApiKey", reader)

				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// Unknown keys are skipped along with their whole value, so extra fields in
					// the input do not fail parsing.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return ApiKeys(
				hasValidApiKey = hasValidApiKey ?: throw
						Util.missingProperty("hasValidApiKey", "hasValidApiKey", reader),
				expireTsLastApiKey = expireTsLastApiKey ?: throw
						Util.missingProperty("expireTsLastApiKey", "expireTsLastApiKey", reader)
				)
	}

	override fun toJson(writer: JsonWriter, value: ApiKeys?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("hasValidApiKey")
		booleanAdapter.toJson(writer, value.hasValidApiKey)
		writer.name("expireTsLastApiKey")
		stringAdapter.toJson(writer, value.expireTsLastApiKey)
		writer.endObject()
	}
}
