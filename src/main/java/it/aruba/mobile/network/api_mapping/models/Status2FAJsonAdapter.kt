/*
 * Converts Status2FA to and from a JSON object by handing each field to an adapter taken from the
 * given Moshi instance. fromJson matches each key by its index in a fixed option list and keeps
 * the values in local nullable variables. It builds the object only after the whole JSON object
 * has been read. Unknown keys are skipped. The two non-nullable fields fail on an explicit null or
 * when absent. toJson writes all six keys in a fixed order, and whether null entries appear
 * depends on the writer's serializeNulls setting.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class Status2FAJsonAdapter(moshi: Moshi) : JsonAdapter<Status2FA>() {
  /**
   * The order here must match the when branches in fromJson: selectName gives 0 for status2fa
   * through 5 for mailboxStatus2fa, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status2fa", "type2fa",
      "deviceName", "controllersHave2fa", "deviceOs", "mailboxStatus2fa")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
      "status2fa")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "type2fa")

  /**
   * javaObjectType asks for the boxed Boolean, so a JSON null can come back as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
      Boolean::class.javaObjectType, emptySet(), "controllersHave2fa")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "deviceOs")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Status2FA").append(')')
  }

  override fun fromJson(reader: JsonReader): Status2FA {
    // Locals start as null, so after the loop a required field that is still null was never
    // present in the input.
    var status2fa: Boolean? = null
    var type2fa: String? = null
    var deviceName: String? = null
    var controllersHave2fa: Boolean? = null
    var deviceOs: String? = null
    var mailboxStatus2fa: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unknown key, both the name and its value are consumed so the reader moves on to
          // the next property.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for status2fa fails at once, with the field name and the reader path in
        // the error.
        0 -> status2fa = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status2fa",
            "status2fa", reader)
        1 -> type2fa = nullableStringAdapter.fromJson(reader)
        2 -> deviceName = nullableStringAdapter.fromJson(reader)
        3 -> controllersHave2fa = nullableBooleanAdapter.fromJson(reader)
        4 -> deviceOs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceOs",
            "deviceOs", reader)
        5 -> mailboxStatus2fa = nullableBooleanAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Missing required keys fail here. For example, {"status2fa":true} without deviceOs throws
    // missingProperty, while absent nullable fields simply stay null.
    return Status2FA(
        status2fa = status2fa ?: throw Util.missingProperty("status2fa", "status2fa", reader),
        type2fa = type2fa,
        deviceName = deviceName,
        controllersHave2fa = controllersHave2fa,
        deviceOs = deviceOs ?: throw Util.missingProperty("deviceOs", "deviceOs", reader),
        mailboxStatus2fa = mailboxStatus2fa
    )
  }

  override fun toJson(writer: JsonWriter, value_: Status2FA?) {
    if (value_ == null) {
      // A null object is rejected rather than written as a JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status2fa")
    booleanAdapter.toJson(writer, value_.status2fa)
    writer.name("type2fa")
    nullableStringAdapter.toJson(writer, value_.type2fa)
    writer.name("deviceName")
    nullableStringAdapter.toJson(writer, value_.deviceName)
    writer.name("controllersHave2fa")
    nullableBooleanAdapter.toJson(writer, value_.controllersHave2fa)
    writer.name("deviceOs")
    stringAdapter.toJson(writer, value_.deviceOs)
    writer.name("mailboxStatus2fa")
    nullableBooleanAdapter.toJson(writer, value_.mailboxStatus2fa)
    writer.endObject()
  }
}
