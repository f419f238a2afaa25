/*
 * Converts CertificateDetailDto to and from a JSON object, delegating each field to a nullable
 * String, ProviderDto or Long adapter fetched once from Moshi at construction. fromJson records in
 * a bitmask which of the six known keys appeared and skips unknown keys. When every key is present
 * it calls the primary constructor directly. Otherwise it reflectively calls the Kotlin synthetic
 * defaults constructor, so that absent fields take their declared defaults. toJson writes all six
 * property names in declaration order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@OptIn(ExperimentalStdlibApi::class)
class CertificateDetailDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CertificateDetailDto>() {
  /**
   * selectName returns the index in this list, so the when branches 0 to 5 depend on this exact
   * order. A name that matches nothing returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("releasedTo", "provider",
      "releasedBy", "validFrom", "validUntil", "serialNumber")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "releasedTo")

  private val nullableProviderDtoAdapter: JsonAdapter<ProviderDto?> =
      moshi.adapter(ProviderDto::class.java, emptySet(), "provider")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "validFrom")

  /**
   * Caches the reflective constructor after the first lookup. Being volatile, a value set by one
   * thread is seen by others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CertificateDetailDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CertificateDetailDto").append(')')
  }
  override fun fromJson(reader: JsonReader): CertificateDetailDto {
    var releasedTo: String? = null
    var provider: ProviderDto? = null
    var releasedBy: String? = null
    var validFrom: Long? = null
    var validUntil: Long? = null
    var serialNumber: String? = null
    // Starts with every bit set, meaning every parameter is treated as missing. Each recognised
    // key clears its own bit, from 0x1 for releasedTo up to 0x20 for serialNumber.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // releasedTo
          releasedTo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // provider
          provider = nullableProviderDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          // releasedBy
          releasedBy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0004.inv()
        }
        3 -> {
          // validFrom
          validFrom = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x0008.inv()
        }
        4 -> {
          // validUntil
          validUntil = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x0010.inv()
        }
        5 -> {
          // serialNumber
          serialNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0020.inv()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all six keys arrive, the low six bits (0x3F) are cleared, leaving 0xFFFFFFC0. If only
    // validUntil is absent, bit 0x10 stays set, the mask is 0xFFFFFFD0, and the reflective branch
    // runs.
    if (mask0 == 0xffffffC0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CertificateDetailDto(
          releasedTo = releasedTo,
          provider = provider,
          releasedBy = releasedBy,
          validFrom = validFrom,
          validUntil = validUntil,
          serialNumber = serialNumber
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CertificateDetailDto> = this.constructorRef ?:
          CertificateDetailDto::class.java.getDeclaredConstructor(String::class.java,
          ProviderDto::class.java, String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // The mask tells the synthetic constructor which arguments to replace with their defaults.
      // The trailing null fills the DefaultConstructorMarker parameter.
      return localConstructor.newInstance(
          releasedTo,
          provider,
          releasedBy,
          validFrom,
          validUntil,
          serialNumber,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CertificateDetailDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("releasedTo")
    nullableStringAdapter.toJson(writer, value.releasedTo)
    writer.name("provider")
    nullableProviderDtoAdapter.toJson(writer, value.provider)
    writer.name("releasedBy")
    nullableStringAdapter.toJson(writer, value.releasedBy)
    writer.name("validFrom")
    nullableLongAdapter.toJson(writer, value.validFrom)
    writer.name("validUntil")
    nullableLongAdapter.toJson(writer, value.validUntil)
    writer.name("serialNumber")
    nullableStringAdapter.toJson(writer, value.serialNumber)
    writer.endObject()
  }
}
