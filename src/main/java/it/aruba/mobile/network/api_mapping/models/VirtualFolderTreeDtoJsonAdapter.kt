/*
 * Reads and writes VirtualFolderTreeDto as a JSON object whose single key "invoice" carries a
 * FolderDto, parsed by Moshi's adapter for that type. fromJson tracks in a bit mask whether the
 * key appeared. An absent key then gets the constructor default, while an explicit JSON null is
 * kept. toJson always names the "invoice" key for the stored folder.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [VirtualFolderTreeDto].
 */
class VirtualFolderTreeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<VirtualFolderTreeDto>() {

  @Volatile
  private var constructorRef: Constructor<VirtualFolderTreeDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("invoice")

  private val nullableFolderDtoAdapter: JsonAdapter<FolderDto?> =
      moshi.adapter(FolderDto::class.java, emptySet(), "invoice")

  override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(VirtualFolderTreeDto)") }

  override fun fromJson(jr: JsonReader): VirtualFolderTreeDto {

    var invoice: FolderDto? = null
    // Bit 0 is cleared once "invoice" has been read
    var mask = -1

    jr.beginObject()
    while (jr.hasNext()) {
      when (jr.selectName(options)) {
        0 -> {
          invoice = nullableFolderDtoAdapter.fromJson(jr)
          mask = mask and 0x1.inv()
        }
        -1 -> { jr.skipName(); jr.skipValue() }
      }
    }
    jr.endObject()
    // When the key was read, the mask is -1 and 0x1.inv(), which is -2, matching 0x1.inv(). The
    // plain constructor then receives the value read, null included.
    if (mask == 0x1.inv()) {
      return VirtualFolderTreeDto(
          invoice = invoice,
          )
    }
    // Missing fields: go through the synthetic defaults constructor
    val localConstructor: Constructor<VirtualFolderTreeDto> = this.constructorRef
        ?: VirtualFolderTreeDto::class.java.getDeclaredConstructor(
            FolderDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // When the key is absent, the mask stays -1. Its bit 0 tells the defaults constructor to apply
    // the declared default for invoice, and the trailing null fills the marker parameter.
    return localConstructor.newInstance(invoice, mask, null)
  }

  override fun toJson(jw: JsonWriter, value: VirtualFolderTreeDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    jw.beginObject()
    jw.name("invoice")
    nullableFolderDtoAdapter.toJson(jw, value.invoice)
    jw.endObject()
  }
}
