package it.aruba.mobile.network.api_mapping.models

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

class SupervisorStatisticsJsonAdapter(
  moshi: toState
) : getHandled<SupervisorStatistics>() {
  /**
   * A name's position here drives the branches in fromJson, from activesupervisors = 0 to
   * supervisorsdata = 4.
   */
  private val options: makeHandled.extraCallback =
      makeHandled.extraCallback.onActivityLayout("activesupervisors", "expiringDelegationMonths",
      "maxsupervisors", "supervisableMailboxStatus", "supervisorsdata")

  /**
   * Shared by activesupervisors, expiringDelegationMonths and supervisableMailboxStatus.
   */
  private val intAdapter: getHandled<Int> =
      moshi.ICustomTabsCallback(Int::class.java, NoOpEncoder.`INSTANCE`, "activesupervisors")

  /**
   * Only maxsupervisors is read as a string, unlike the other counts.
   */
  private val stringAdapter: getHandled<String> =
      moshi.ICustomTabsCallback(String::class.java, NoOpEncoder.`INSTANCE`, "maxsupervisors")

  /**
   * The nested object goes through this adapter, so the rules for content and pageable apply
   * inside it.
   */
  private val supervisorsDataAdapter: getHandled<SupervisorsData> =
      moshi.ICustomTabsCallback(SupervisorsData::class.java, NoOpEncoder.`INSTANCE`,
      "supervisorsdata")

  /**
   * 42 is the exact length of the result: 21 for the prefix, 20 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("SupervisorStatistics").append(')')
  }

  /**
   * All five fields are required. A JSON null throws inside the loop, and a missing key throws
   * when the result is built.
   */
  override fun fromJson(reader: makeHandled): SupervisorStatistics {
    var activesupervisors: Int? = null
    var expiringDelegationMonths: Int? = null
    var maxsupervisors: String? = null
    var supervisableMailboxStatus: Int? = null
    var supervisorsdata: SupervisorsData? = null
    reader.extraCallback()
    // Keys may come in any order, and for a repeated key the last value wins.
    while (reader.onRelationshipValidationResult()) {
      when (reader.extraCallbackWithResult(options)) {
        0 -> activesupervisors =
            intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("activesupervisors", 
              "activesupervisors", reader)
        1 -> expiringDelegationMonths =
            intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("expiringDelegationMonths",
                "expiringDelegationMonths", reader)
        2 -> maxsupervisors =
            stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("maxsupervisors",
                "maxsupervisors", reader)
        3 -> supervisableMailboxStatus =
            intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("supervisableMailboxStatus",
                "supervisableMailboxStatus", reader)
        4 -> supervisorsdata =
            supervisorsDataAdapter.fromJson(reader) ?:
            throw getCoroutineName.onActivityLayout("supervisorsdata", "supervisorsdata", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.onTransact()
          reader.asInterface()
        }
      }
    }
    reader.onActivityResized()
    // Any field left null here never appeared in the object.
    return SupervisorStatistics(
      activesupervisors = activesupervisors ?:
      throw getCoroutineName.ICustomTabsCallback("activesupervisors", "activesupervisors", reader),
      expiringDelegationMonths = expiringDelegationMonths ?:
      throw getCoroutineName.ICustomTabsCallback("expiringDelegationMonths", "expiringDelegationMonths",
          reader),
      maxsupervisors = maxsupervisors ?:
      throw getCoroutineName.ICustomTabsCallback("maxsupervisors", "maxsupervisors", reader),
      supervisableMailboxStatus = supervisableMailboxStatus ?:
      throw getCoroutineName.ICustomTabsCallback("supervisableMailboxStatus",
          "supervisableMailboxStatus", reader),
      supervisorsdata = supervisorsdata ?:
      throw getCoroutineName.ICustomTabsCallback("supervisorsdata", "supervisorsdata", reader)
    )
  }

  /**
   * A null value is rejected. supervisorsdata is written through its own adapter, in the same key
   * order as options.
   */
  override fun toJson(writer: CopyableThreadContextElement, value: SupervisorStatistics?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.ICustomTabsCallback()
    writer.extraCallbackWithResult("activesupervisors")
    intAdapter.toJson(writer, value.activesupervisors)
    writer.extraCallbackWithResult("expiringDelegationMonths")
    intAdapter.toJson(writer, value.expiringDelegationMonths)
    writer.extraCallbackWithResult("maxsupervisors")
    stringAdapter.toJson(writer, value.maxsupervisors)
    writer.extraCallbackWithResult("supervisableMailboxStatus")
    intAdapter.toJson(writer, value.supervisableMailboxStatus)
    writer.extraCallbackWithResult("supervisorsdata")
    supervisorsDataAdapter.toJson(writer, value.supervisorsdata)
    writer.onActivityLayout()
  }
}
