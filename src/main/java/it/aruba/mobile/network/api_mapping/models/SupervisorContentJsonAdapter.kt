/*
 * Converts a SupervisorContent to and from a JSON object with Moshi's streaming reader and writer.
 * fromJson reads keys in any order into local nullable variables. It builds the object only after
 * the closing brace, failing on any required property that was null or absent. toJson writes all
 * thirteen properties in one fixed order. Four value adapters are fetched once from the Moshi
 * instance and shared by both directions, each serving every property of its type.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class SupervisorContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupervisorContent>() {
  /**
   * Key order here sets the indexes that selectName returns, and the when branches in fromJson
   * follow it: for example "idPu" is index 3 and goes to longAdapter. Moving or adding a key
   * without renumbering those branches would send values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("businessName",
      "grants", "idProxy", "idPu", "idSupervisor", "lastModifyDate", "name", "notes",
      "proxyAcceptanceDate", "proxySentDate", "state", "surname", "usernamePu")

  /**
   * Shared by the six optional string properties; the lookup names only the first of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "businessName")

  /**
   * Serves both grants and state; a JSON null for either is rejected in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "grants")

  /**
   * Serves idProxy, idPu and idSupervisor, all required.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "idProxy")

  /**
   * Serves the two required strings, lastModifyDate and usernamePu.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "lastModifyDate")

  /**
   * Capacity 39 is exactly the length of the result: 21 characters of prefix, 17 for the class
   * name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("SupervisorContent").append(')')
  }

  /**
   * Variables start as null so that an absent key can be detected after the loop; a key repeated
   * in the input overwrites the earlier value, so the last one wins.
   */
  override fun fromJson(reader: JsonReader): SupervisorContent {
    var businessName: String? = null
    var grants: Int? = null
    var idProxy: Long? = null
    var idPu: Long? = null
    var idSupervisor: Long? = null
    var lastModifyDate: String? = null
    var name: String? = null
    var notes: String? = null
    var proxyAcceptanceDate: String? = null
    var proxySentDate: String? = null
    var state: Int? = null
    var surname: String? = null
    var usernamePu: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> businessName = nullableStringAdapter.fromJson(reader)
        // A required property fails as soon as its JSON value is null, before the missing-property
        // checks run.
        1 -> grants =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grants", "grants",
                reader)
        2 -> idProxy =
            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idProxy",
                "idProxy", reader)
        3 ->
          idPu = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idPu",
              "idPu", reader)
        4 -> idSupervisor =
            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idSupervisor",
                "idSupervisor", reader)
        5 -> lastModifyDate =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastModifyDate",
                "lastModifyDate", reader)
        6 -> name = nullableStringAdapter.fromJson(reader)
        7 -> notes = nullableStringAdapter.fromJson(reader)
        8 -> proxyAcceptanceDate = nullableStringAdapter.fromJson(reader)
        9 -> proxySentDate = nullableStringAdapter.fromJson(reader)
        10 -> state =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                reader)
        11 -> surname = nullableStringAdapter.fromJson(reader)
        12 -> usernamePu =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usernamePu",
                "usernamePu", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Names not in options are dropped together with their whole value, nested objects
          // included, so extra fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Optional strings pass through as read. A required variable still null here never appeared in
    // the input, so that argument throws a missing-property error naming it.
    return SupervisorContent(
      businessName = businessName,
      grants = grants ?: throw Util.missingProperty("grants", "grants", reader),
      idProxy = idProxy ?: throw Util.missingProperty("idProxy", "idProxy",
          reader),
      idPu = idPu ?: throw Util.missingProperty("idPu", "idPu", reader),
      idSupervisor = idSupervisor ?: throw Util.missingProperty("idSupervisor",
          "idSupervisor", reader),
      lastModifyDate = lastModifyDate ?: throw Util.missingProperty("lastModifyDate",
          "lastModifyDate", reader),
      name = name,
      notes = notes,
      proxyAcceptanceDate = proxyAcceptanceDate,
      proxySentDate = proxySentDate,
      state = state ?: throw Util.missingProperty("state", "state", reader),
      surname = surname,
      usernamePu = usernamePu ?: throw Util.missingProperty("usernamePu",
          "usernamePu", reader)
    )
  }

  /**
   * Null is refused; a caller that must write a nullable SupervisorContent has to wrap this
   * adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value: SupervisorContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its value is null; whether a null optional appears in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("businessName")
    nullableStringAdapter.toJson(writer, value.businessName)
    writer.name("grants")
    intAdapter.toJson(writer, value.grants)
    writer.name("idProxy")
    longAdapter.toJson(writer, value.idProxy)
    writer.name("idPu")
    longAdapter.toJson(writer, value.idPu)
    writer.name("idSupervisor")
    longAdapter.toJson(writer, value.idSupervisor)
    writer.name("lastModifyDate")
    stringAdapter.toJson(writer, value.lastModifyDate)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value.notes)
    writer.name("proxyAcceptanceDate")
    nullableStringAdapter.toJson(writer, value.proxyAcceptanceDate)
    writer.name("proxySentDate")
    nullableStringAdapter.toJson(writer, value.proxySentDate)
    writer.name("state")
    intAdapter.toJson(writer, value.state)
    writer.name("surname")
    nullableStringAdapter.toJson(writer, value.surname)
    writer.name("usernamePu")
    stringAdapter.toJson(writer, value.usernamePu)
    writer.endObject()
  }
}
