package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import o.CopyableThreadContextElement
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

/**
 * JSON adapter for [ViewInvoiceDto].
 */
class ViewInvoiceDtoJsonAdapter(moshi: toState) : getHandled<ViewInvoiceDto>() {

  /**
   * The constructor is looked up once and then reused. Concurrent first calls may each look it up,
   * which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ViewInvoiceDto>? = null

  private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout("invoice")

  private val nullableInvoiceAdapter: getHandled<Invoice?> =
      moshi.ICustomTabsCallback(Invoice::class.java, emptySet(), "invoice")

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(ViewInvoiceDto)") }

  override fun fromJson(jr: makeHandled): ViewInvoiceDto {

    var invoice: Invoice? = null
    // Bit 0 is cleared once "invoice" has been read
    var mask = -1

    jr.extraCallback()
    while (jr.onRelationshipValidationResult()) {
      when (jr.extraCallbackWithResult(options)) {
        0 -> {
          invoice = nullableInvoiceAdapter.fromJson(jr)
          // Worked number: -1 and ~1 gives -2, which equals 0x1.inv().
          mask = mask and 0x1.inv()
        }
        -1 -> { jr.onTransact(); jr.asInterface() }
      }
    }
    jr.onActivityResized()
    // Every field was read, so the primary constructor is called directly and reflection is
    // avoided.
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
            getCoroutineName.extraCallbackWithResult
        ).also { this.constructorRef = it }
    // If bit 0 is still set, the constructor applies the default null for invoice. The trailing
    // null fills the last parameter.
    return localConstructor.newInstance(invoice, mask, null)
  }

  override fun toJson(jw: CopyableThreadContextElement, value: ViewInvoiceDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    jw.ICustomTabsCallback()
    jw.extraCallbackWithResult("invoice")
    nullableInvoiceAdapter.toJson(jw, value.invoice)
    jw.onActivityLayout()
  }
}
