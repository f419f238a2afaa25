/*
 * Reads and writes SystemConfigurationDto as a flat JSON object with Moshi. One String adapter
 * serves all four text fields and one Boolean adapter serves status, both fetched when this
 * adapter is built. fromJson gathers each field into a nullable local while scanning keys in any
 * order, then builds the DTO once the object ends, failing if any field was null or absent. toJson
 * emits the five fields in declaration order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("RedundantNullableReturnType", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class SystemConfigurationDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SystemConfigurationDto>() {
  /**
   * Positions 0 to 4 match the when branches in fromJson; for example "status" at index 4 is the
   * only key decoded with booleanAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "fallbackurl", "id",
      "service", "status")

  /**
   * Shared by action, fallbackurl, id and service, even though the lookup is tagged with "action".
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  /**
   * In Kotlin, Boolean::class.java yields the primitive boolean class, so Moshi supplies its
   * boolean adapter here.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "status")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SystemConfigurationDto").append(')') }

  public override fun fromJson(reader: JsonReader): SystemConfigurationDto {
    var action: String? = null
    var fallbackurl: String? = null
    var id: String? = null
    var service: String? = null
    var status: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
            reader)
        1 -> fallbackurl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fallbackurl",
            "fallbackurl", reader)
        2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> service = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("service",
            "service", reader)
        // A JSON null for any of the five keys stops parsing here, because none of the DTO's
        // properties is nullable.
        4 -> status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local is still null only if its key never appeared. The checks run in argument order, so
    // an object lacking both "fallbackurl" and "id" reports fallbackurl, the first missing field.
    return SystemConfigurationDto(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        fallbackurl = fallbackurl ?: throw Util.missingProperty("fallbackurl", "fallbackurl",
            reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        service = service ?: throw Util.missingProperty("service", "service", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SystemConfigurationDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("fallbackurl")
    stringAdapter.toJson(writer, value.fallbackurl)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("service")
    stringAdapter.toJson(writer, value.service)
    writer.name("status")
    booleanAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
