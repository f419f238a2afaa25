/*
 * Reads and writes PecInfoDto as a JSON object with four optional fields, handing signature and
 * receipts to nested adapters. Absent keys and JSON nulls both leave a field null, so fromJson
 * does not fail for lack of data. Unknown keys are skipped.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PecInfoDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PecInfoDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("messageId", "messageUId", "signature",
      "receipts")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "messageId")

  private val nullableSignatureDtoAdapter: JsonAdapter<SignatureDto?> =
      moshi.adapter(SignatureDto::class.java, emptySet(), "signature")

  /**
   * The parameterized List type makes Moshi supply a list adapter that decodes each element as a
   * ReceiptDto.
   */
  private val nullableListOfReceiptDtoAdapter: JsonAdapter<List<ReceiptDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReceiptDto::class.java), emptySet(),
      "receipts")

  override fun toString(): String = "GeneratedJsonAdapter(PecInfoDto)"

  override fun fromJson(reader: JsonReader): PecInfoDto {
    var messageId: String? = null
    var messageUId: String? = null
    var signature: SignatureDto? = null
    var receipts: List<ReceiptDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is stored as null without error, and if a key repeats, the last value
        // read wins.
        0 -> messageId = nullableStringAdapter.fromJson(reader)
        1 -> messageUId = nullableStringAdapter.fromJson(reader)
        2 -> signature = nullableSignatureDtoAdapter.fromJson(reader)
        3 -> receipts = nullableListOfReceiptDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no missing-property check, so {} yields a PecInfoDto with all four fields null.
    return PecInfoDto(
        messageId = messageId,
        messageUId = messageUId,
        signature = signature,
        receipts = receipts)
  }

  override fun toJson(writer: JsonWriter, value: PecInfoDto?) {
    if (value == null) {
      // Only the PecInfoDto itself must be non-null; null properties are passed on to the nullable
      // field adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messageId")
    nullableStringAdapter.toJson(writer, value.messageId)
    writer.name("messageUId")
    nullableStringAdapter.toJson(writer, value.messageUId)
    writer.name("signature")
    nullableSignatureDtoAdapter.toJson(writer, value.signature)
    writer.name("receipts")
    nullableListOfReceiptDtoAdapter.toJson(writer, value.receipts)
    writer.endObject()
  }
}
