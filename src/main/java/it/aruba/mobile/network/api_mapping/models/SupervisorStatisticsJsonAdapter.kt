/*
 * Converts SupervisorStatistics to and from a JSON object, reading its five properties in any
 * order and writing them in one fixed order. All five are required: a JSON null fails as soon as
 * it is read, and an absent key fails after the object closes. The nested supervisorsdata object
 * is handed to a SupervisorsData adapter from the same Moshi instance, so its parsing rules are
 * whatever that adapter applies.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class SupervisorStatisticsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupervisorStatistics>() {
  /**
   * selectName returns 0 to 4 in this exact order, and the when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("activesupervisors", "expiringDelegationMonths",
      "maxsupervisors", "supervisableMailboxStatus", "supervisorsdata")

  /**
   * Used for the three Int properties.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "activesupervisors")

  /**
   * maxsupervisors is the only String property here; the other counts are Int.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "maxsupervisors")

  private val supervisorsDataAdapter: JsonAdapter<SupervisorsData> =
      moshi.adapter(SupervisorsData::class.java, emptySet(),
      "supervisorsdata")

  /**
   * Capacity 42 matches the length of the result: 21 + 20 + 1.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("SupervisorStatistics").append(')')
  }

  override fun fromJson(reader: JsonReader): SupervisorStatistics {
    var activesupervisors: Int? = null
    var expiringDelegationMonths: Int? = null
    var maxsupervisors: String? = null
    var supervisableMailboxStatus: Int? = null
    var supervisorsdata: SupervisorsData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> activesupervisors =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activesupervisors", 
              "activesupervisors", reader)
        1 -> expiringDelegationMonths =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiringDelegationMonths",
                "expiringDelegationMonths", reader)
        2 -> maxsupervisors =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxsupervisors",
                "maxsupervisors", reader)
        3 -> supervisableMailboxStatus =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supervisableMailboxStatus",
                "supervisableMailboxStatus", reader)
        // Parsing of the nested object is fully delegated, and its own failures propagate out of
        // this call.
        4 -> supervisorsdata =
            supervisorsDataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("supervisorsdata", "supervisorsdata", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped with their values, so extra fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A still-null variable means its key never appeared, and the missing-property error names
    // that key.
    return SupervisorStatistics(
      activesupervisors = activesupervisors ?:
      throw Util.missingProperty("activesupervisors", "activesupervisors", reader),
      expiringDelegationMonths = expiringDelegationMonths ?:
      throw Util.missingProperty("expiringDelegationMonths", "expiringDelegationMonths",
          reader),
      maxsupervisors = maxsupervisors ?:
      throw Util.missingProperty("maxsupervisors", "maxsupervisors", reader),
      supervisableMailboxStatus = supervisableMailboxStatus ?:
      throw Util.missingProperty("supervisableMailboxStatus",
          "supervisableMailboxStatus", reader),
      supervisorsdata = supervisorsdata ?:
      throw Util.missingProperty("supervisorsdata", "supervisorsdata", reader)
    )
  }

  /**
   * Refuses null input; wrap this adapter with nullSafe to write a nullable value.
   */
  override fun toJson(writer: JsonWriter, value: SupervisorStatistics?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activesupervisors")
    intAdapter.toJson(writer, value.activesupervisors)
    writer.name("expiringDelegationMonths")
    intAdapter.toJson(writer, value.expiringDelegationMonths)
    writer.name("maxsupervisors")
    stringAdapter.toJson(writer, value.maxsupervisors)
    writer.name("supervisableMailboxStatus")
    intAdapter.toJson(writer, value.supervisableMailboxStatus)
    writer.name("supervisorsdata")
    supervisorsDataAdapter.toJson(writer, value.supervisorsdata)
    writer.endObject()
  }
}
