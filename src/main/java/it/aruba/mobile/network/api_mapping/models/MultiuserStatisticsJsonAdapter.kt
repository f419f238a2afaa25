/*
 * Converts JSON objects to MultiuserStatistics and back with Moshi, and treats all eight
 * properties as required and non-null. The constructor gets each value adapter once from the Moshi
 * instance. fromJson walks the object key by key, matches each name against options, reads the
 * value through the matching adapter and skips unknown keys. Only after the object closes does it
 * check that every property was seen, and it throws for the first one that wasn't before building
 * the model. toJson writes every property in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MultiuserStatisticsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MultiuserStatistics>() {
  /**
   * selectName returns the position of the matched key in this list, so the order here must stay
   * in step with the numbered branches in fromJson; any key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subaccountableMailboxStatus",
      "gracePeriodEndTime", "subaccountPending", "subaccountLimit", "subaccountActive",
      "extraPackagePurchasable", "expiringDelegationDays", "subaccounts")

  /**
   * One integer adapter serves the five integer properties, and one string adapter serves both
   * gracePeriodEndTime and subaccountLimit.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "subaccountableMailboxStatus")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "gracePeriodEndTime")

  private val subAccountDataAdapter: JsonAdapter<SubAccountData> =
      moshi.adapter<SubAccountData>(SubAccountData::class.java, emptySet(), "subaccounts")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MultiuserStatistics").append(')') }

  override fun fromJson(reader: JsonReader): MultiuserStatistics {
    // Each local starts as null so that, after the loop, a key that never appeared can be told
    // apart from one that was read.
    var subaccountableMailboxStatus: Int? = null
    var gracePeriodEndTime: String? = null
    var subaccountPending: Int? = null
    var subaccountLimit: String? = null
    var subaccountActive: Int? = null
    var extraPackagePurchasable: Int? = null
    var expiringDelegationDays: Int? = null
    var subaccounts: SubAccountData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the nested adapter yields null, unexpectedNull is thrown at once and names the
        // property. A repeated key overwrites the earlier value, so the last one wins.
        0 -> subaccountableMailboxStatus = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subaccountableMailboxStatus", "subaccountableMailboxStatus",
                reader)
        1 -> gracePeriodEndTime = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("gracePeriodEndTime", "gracePeriodEndTime", reader)
        2 -> subaccountPending = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subaccountPending", "subaccountPending", reader)
        // subaccountLimit goes through the string adapter rather than the integer one, matching
        // its String type in the model.
        3 -> subaccountLimit = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subaccountLimit", "subaccountLimit", reader)
        4 -> subaccountActive = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "subaccountActive", "subaccountActive", reader)
        5 -> extraPackagePurchasable = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("extraPackagePurchasable", "extraPackagePurchasable", reader)
        6 -> expiringDelegationDays = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("expiringDelegationDays", "expiringDelegationDays", reader)
        7 -> subaccounts = subAccountDataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subaccounts", "subaccounts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue has to follow skipName so the reader moves past the whole unknown entry,
          // nested content included, before the next selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are found only here, once the whole object is consumed. The first null local in
    // argument order throws missingProperty, so a payload missing several keys reports just one.
    return MultiuserStatistics(
        subaccountableMailboxStatus = subaccountableMailboxStatus ?: throw
            Util.missingProperty("subaccountableMailboxStatus", "subaccountableMailboxStatus",
                reader),
        gracePeriodEndTime = gracePeriodEndTime ?: throw
            Util.missingProperty("gracePeriodEndTime", "gracePeriodEndTime", reader),
        subaccountPending = subaccountPending ?: throw
            Util.missingProperty("subaccountPending", "subaccountPending", reader),
        subaccountLimit = subaccountLimit ?: throw
            Util.missingProperty("subaccountLimit", "subaccountLimit", reader),
        subaccountActive = subaccountActive ?: throw
            Util.missingProperty("subaccountActive", "subaccountActive", reader),
        extraPackagePurchasable = extraPackagePurchasable ?: throw
            Util.missingProperty("extraPackagePurchasable", "extraPackagePurchasable", reader),
        expiringDelegationDays = expiringDelegationDays ?: throw
            Util.missingProperty("expiringDelegationDays", "expiringDelegationDays", reader),
        subaccounts = subaccounts ?: throw Util.missingProperty("subaccounts", "subaccounts",
            reader)
    )
  }

  /**
   * Each property is written through the same adapter that reads it, so output from this method
   * can be read back by fromJson. A null value is refused rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: MultiuserStatistics?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subaccountableMailboxStatus")
    intAdapter.toJson(writer, value.subaccountableMailboxStatus)
    writer.name("gracePeriodEndTime")
    stringAdapter.toJson(writer, value.gracePeriodEndTime)
    writer.name("subaccountPending")
    intAdapter.toJson(writer, value.subaccountPending)
    writer.name("subaccountLimit")
    stringAdapter.toJson(writer, value.subaccountLimit)
    writer.name("subaccountActive")
    intAdapter.toJson(writer, value.subaccountActive)
    writer.name("extraPackagePurchasable")
    intAdapter.toJson(writer, value.extraPackagePurchasable)
    writer.name("expiringDelegationDays")
    intAdapter.toJson(writer, value.expiringDelegationDays)
    writer.name("subaccounts")
    subAccountDataAdapter.toJson(writer, value.subaccounts)
    writer.endObject()
  }
}
