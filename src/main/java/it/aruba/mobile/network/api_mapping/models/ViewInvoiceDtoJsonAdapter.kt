/*
 * Reads and writes ViewInvoiceDto as a JSON object with the single key "invoice", passing its
 * value to Moshi's adapter for Invoice. fromJson records in a bit mask whether the key appeared.
 * An absent key then gets the constructor default, while an explicit JSON null is kept as read.
 * toJson always names the key.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [ViewInvoiceDto].
 */
class ViewInvoiceDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ViewInvoiceDto>() {

  @Volatile
  private var constructorRef: Constructor<ViewInvoiceDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("invoice")

  private val nullableInvoiceAdapter: JsonAdapter<Invoice?> =
      moshi.adapter(Invoice::class.java, emptySet(), "invoice")

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(ViewInvoiceDto)") }

  override fun fromJson(jr: JsonReader): ViewInvoiceDto {

    var invoice: Invoice? = null
    // Bit 0 is cleared once "invoice" has been read
    var mask = -1

    jr.beginObject()
    while (jr.hasNext()) {
      when (jr.selectName(options)) {
        0 -> {
          invoice = nullableInvoiceAdapter.fromJson(jr)
          mask = mask and 0x1.inv()
        }
        -1 -> { jr.skipName(); jr.skipValue() }
      }
    }
    jr.endObject()
    // When the key was read, the mask is -1 and 0x1.inv(), which is -2, the same as 0x1.inv(). The
    // plain constructor is then used with whatever value was read, null included.
    if (mask == 0x1.inv()) {
      return ViewInvoiceDto(
          invoice = invoice,
          )
    }
    // Missing fields: go through the synthetic defaults constructor
    val localConstructor: Constructor<ViewInvoiceDto> = this.constructorRef
        ?: ViewInvoiceDto::class.java.getDeclaredConstructor(
            Invoice::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // When the key is absent, the mask stays -1. Its set bit 0 tells the defaults constructor to
    // use the declared default for invoice, and the trailing null fills the marker parameter.
    return localConstructor.newInstance(invoice, mask, null)
  }

  override fun toJson(jw: JsonWriter, value: ViewInvoiceDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    jw.beginObject()
    jw.name("invoice")
    nullableInvoiceAdapter.toJson(jw, value.invoice)
    jw.endObject()
  }
}
