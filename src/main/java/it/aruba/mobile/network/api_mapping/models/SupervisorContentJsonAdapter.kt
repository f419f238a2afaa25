package it.aruba.mobile.network.api_mapping.models

import o.CopyableThreadContextElement
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * Every field declared non-null in SupervisorContent must be present and non-null in the JSON. The
 * nullable ones may be missing or null.
 */
class SupervisorContentJsonAdapter(
  moshi: toState
) : getHandled<SupervisorContent>() {
  /**
   * A name's position here is the index matched in fromJson, from businessName = 0 to usernamePu =
   * 12. Inserting or reordering a name shifts every later branch.
   */
  private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("businessName",
      "grants", "idProxy", "idPu", "idSupervisor", "lastModifyDate", "name", "notes",
      "proxyAcceptanceDate", "proxySentDate", "state", "surname", "usernamePu")

  /**
   * Shared by every optional text field: businessName, name, notes, proxyAcceptanceDate,
   * proxySentDate and surname.
   */
  private val nullableStringAdapter: getHandled<String?> =
      moshi.ICustomTabsCallback(String::class.java, NoOpEncoder.`INSTANCE`, "businessName")

  /**
   * Shared by grants and state.
   */
  private val intAdapter: getHandled<Int> = moshi.ICustomTabsCallback(Int::class.java,
      NoOpEncoder.`INSTANCE`, "grants")

  /**
   * Shared by idProxy, idPu and idSupervisor.
   */
  private val longAdapter: getHandled<Long> = moshi.ICustomTabsCallback(Long::class.java,
      NoOpEncoder.`INSTANCE`, "idProxy")

  /**
   * Used only for lastModifyDate and usernamePu, which must not be null.
   */
  private val stringAdapter: getHandled<String> =
      moshi.ICustomTabsCallback(String::class.java, NoOpEncoder.`INSTANCE`, "lastModifyDate")

  /**
   * 39 is the exact length of the result: 21 for the prefix, 17 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("SupervisorContent").append(')')
  }

  /**
   * Every field starts as null, so a key that never appeared can be told apart from one that was
   * read.
   */
  override fun fromJson(reader: makeHandled): SupervisorContent {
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
    reader.extraCallback()
    // Keys may arrive in any order. A repeated key overwrites the earlier value, so the last one
    // wins.
    while (reader.onRelationshipValidationResult()) {
      when (reader.extraCallbackWithResult(options)) {
        0 -> businessName = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for a required field throws here, naming the field. A key that is
        // missing entirely is caught after the loop.
        1 -> grants =
            intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("grants", "grants",
                reader)
        2 -> idProxy =
            longAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("idProxy",
                "idProxy", reader)
        3 ->
          idPu = longAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("idPu",
              "idPu", reader)
        4 -> idSupervisor =
            longAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("idSupervisor",
                "idSupervisor", reader)
        5 -> lastModifyDate =
            stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("lastModifyDate",
                "lastModifyDate", reader)
        // Optional fields accept an explicit null and stay null when the key is absent.
        6 -> name = nullableStringAdapter.fromJson(reader)
        7 -> notes = nullableStringAdapter.fromJson(reader)
        8 -> proxyAcceptanceDate = nullableStringAdapter.fromJson(reader)
        9 -> proxySentDate = nullableStringAdapter.fromJson(reader)
        10 -> state =
            intAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("state", "state",
                reader)
        11 -> surname = nullableStringAdapter.fromJson(reader)
        12 -> usernamePu =
            stringAdapter.fromJson(reader) ?: throw getCoroutineName.onActivityLayout("usernamePu",
                "usernamePu", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.onTransact()
          reader.asInterface()
        }
      }
    }
    reader.onActivityResized()
    // Any required field still null here never appeared in the object, so it throws with its name.
    return SupervisorContent(
      businessName = businessName,
      grants = grants ?: throw getCoroutineName.ICustomTabsCallback("grants", "grants", reader),
      idProxy = idProxy ?: throw getCoroutineName.ICustomTabsCallback("idProxy", "idProxy",
          reader),
      idPu = idPu ?: throw getCoroutineName.ICustomTabsCallback("idPu", "idPu", reader),
      idSupervisor = idSupervisor ?: throw getCoroutineName.ICustomTabsCallback("idSupervisor",
          "idSupervisor", reader),
      lastModifyDate = lastModifyDate ?: throw getCoroutineName.ICustomTabsCallback("lastModifyDate",
          "lastModifyDate", reader),
      name = name,
      notes = notes,
      proxyAcceptanceDate = proxyAcceptanceDate,
      proxySentDate = proxySentDate,
      state = state ?: throw getCoroutineName.ICustomTabsCallback("state", "state", reader),
      surname = surname,
      usernamePu = usernamePu ?: throw getCoroutineName.ICustomTabsCallback("usernamePu",
          "usernamePu", reader)
    )
  }

  /**
   * A null value is rejected rather than written. Every key is emitted in options order, and
   * optional fields reach their adapter even when null.
   */
  override fun toJson(writer: CopyableThreadContextElement, value: SupervisorContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Opened here and closed by the final call after usernamePu.
    writer.ICustomTabsCallback()
    writer.extraCallbackWithResult("businessName")
    nullableStringAdapter.toJson(writer, value.businessName)
    writer.extraCallbackWithResult("grants")
    intAdapter.toJson(writer, value.grants)
    writer.extraCallbackWithResult("idProxy")
    longAdapter.toJson(writer, value.idProxy)
    writer.extraCallbackWithResult("idPu")
    longAdapter.toJson(writer, value.idPu)
    writer.extraCallbackWithResult("idSupervisor")
    longAdapter.toJson(writer, value.idSupervisor)
    writer.extraCallbackWithResult("lastModifyDate")
    stringAdapter.toJson(writer, value.lastModifyDate)
    writer.extraCallbackWithResult("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.extraCallbackWithResult("notes")
    nullableStringAdapter.toJson(writer, value.notes)
    writer.extraCallbackWithResult("proxyAcceptanceDate")
    nullableStringAdapter.toJson(writer, value.proxyAcceptanceDate)
    writer.extraCallbackWithResult("proxySentDate")
    nullableStringAdapter.toJson(writer, value.proxySentDate)
    writer.extraCallbackWithResult("state")
    intAdapter.toJson(writer, value.state)
    writer.extraCallbackWithResult("surname")
    nullableStringAdapter.toJson(writer, value.surname)
    writer.extraCallbackWithResult("usernamePu")
    stringAdapter.toJson(writer, value.usernamePu)
    writer.onActivityLayout()
  }
}
