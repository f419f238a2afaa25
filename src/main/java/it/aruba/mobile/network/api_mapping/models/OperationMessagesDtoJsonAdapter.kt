/*
 * Reads and writes OperationMessagesDto with Moshi, where both properties are nullable and have
 * constructor defaults. fromJson clears one mask bit for each key it sees. It calls the plain
 * constructor only when both keys appeared; otherwise it uses a cached, reflected defaults
 * constructor so that missing properties take their defaults.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OperationMessagesDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OperationMessagesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("folderId", "messageUid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "folderId")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "messageUid")

  @Volatile
  private var constructorRef: Constructor<OperationMessagesDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("OperationMessagesDto").append(')') }

  override fun fromJson(reader: JsonReader): OperationMessagesDto {
    var folderId: String? = null
    var messageUid: Long? = null
    // Bit 0 tracks folderId and bit 1 tracks messageUid. With only folderId present the mask ends
    // at 0xfffffffd (-3), so the defaults constructor fills messageUid with null. With both
    // present it ends at 0xfffffffc (-4).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          folderId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null is accepted and still clears the bit, so it counts as supplied,
          // although the result equals the default.
          messageUid = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      return OperationMessagesDto(
        folderId,
        messageUid
      )
    } else {
      val localConstructor: Constructor<OperationMessagesDto> = constructorRef ?:
          OperationMessagesDto::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      return localConstructor.newInstance(
          folderId,
          messageUid,
          mask0,
          null
      )
    }
  }

  /**
   * Null properties pass through the nullable adapters, so whether their keys appear in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: OperationMessagesDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("folderId")
    nullableStringAdapter.toJson(writer, value.folderId)
    writer.name("messageUid")
    nullableLongAdapter.toJson(writer, value.messageUid)
    writer.endObject()
  }
}
