/*
 * Converts SignatureDto to and from JSON with Moshi, handing each property to a per-type adapter
 * built once in the constructor. fromJson walks the object, matches names through options and
 * records in a bit mask which of the six properties appeared. That mask then decides between
 * calling the primary constructor directly and using the default-argument constructor to fill in
 * absent values. toJson writes all six names in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SignatureDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignatureDto>() {
  /**
   * The index of each name here is the branch number in fromJson, so reordering names changes
   * which property each value lands in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("messageIntegrityCheck",
      "senderCertificateMatch", "signatureCheck", "certificateDetail", "managerDetail",
      "certificatesChain")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "messageIntegrityCheck")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "signatureCheck")

  private val nullableCertificateDetailDtoAdapter: JsonAdapter<CertificateDetailDto?> =
      moshi.adapter(CertificateDetailDto::class.java, emptySet(), "certificateDetail")

  private val nullableCertificateManagerDetailDtoAdapter: JsonAdapter<CertificateManagerDetailDto?> =
      moshi.adapter(CertificateManagerDetailDto::class.java, emptySet(), "managerDetail")

  private val nullableCertificateChainDtoAdapter: JsonAdapter<CertificateChainDto?> =
      moshi.adapter(CertificateChainDto::class.java, emptySet(), "certificatesChain")

  /**
   * Caches the reflected default-argument constructor after its first lookup. Volatile makes the
   * cached reference visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SignatureDto>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SignatureDto").append(')') }

  override fun fromJson(reader: JsonReader): SignatureDto {
    var result0: Boolean? = null
    var result1: Boolean? = null
    var result2: Boolean = false
    var result3: CertificateDetailDto? = null
    var result4: CertificateManagerDetailDto? = null
    var result5: CertificateChainDto? = null
    // Starts with every bit set. Bit n is cleared when property n is read, and a bit still set
    // tells the default-argument constructor to use that property's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = nullableBooleanAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0, the messageIntegrityCheck bit, and each following branch
          // clears the next bit up.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result1 = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null for signatureCheck fails here, even though an absent key falls
          // back to false.
          result2 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signatureCheck",
              "signatureCheck", reader)
          mask0 = mask0 and -5
        }
        3 -> {
          result3 = nullableCertificateDetailDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          result4 = nullableCertificateManagerDetailDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          result5 = nullableCertificateChainDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // With all six low bits cleared the mask is 0xffffffc0 (-64), meaning every property was
    // present and no defaults are needed.
    if (mask0 == 0xffffffc0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SignatureDto(
        result0,
        result1,
        result2,
        result3,
        result4,
        result5,
      )
    } else {
      // Example: a body with only signatureCheck leaves mask0 = -1 and -5 = 0xfffffffb. Bits 0, 1,
      // 3, 4 and 5 stay set, so those five properties take their defaults.
      val localConstructor: Constructor<SignatureDto> = this.constructorRef ?:
          SignatureDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.java,
          CertificateDetailDto::class.java, CertificateManagerDetailDto::class.java,
          CertificateChainDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the default-constructor marker parameter.
      return localConstructor.newInstance(
        result0,
        result1,
        result2,
        result3,
        result4,
        result5,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SignatureDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messageIntegrityCheck")
    nullableBooleanAdapter.toJson(writer, value.messageIntegrityCheck)
    writer.name("senderCertificateMatch")
    nullableBooleanAdapter.toJson(writer, value.senderCertificateMatch)
    writer.name("signatureCheck")
    booleanAdapter.toJson(writer, value.signatureCheck)
    writer.name("certificateDetail")
    nullableCertificateDetailDtoAdapter.toJson(writer, value.certificateDetail)
    writer.name("managerDetail")
    nullableCertificateManagerDetailDtoAdapter.toJson(writer, value.managerDetail)
    writer.name("certificatesChain")
    nullableCertificateChainDtoAdapter.toJson(writer, value.certificatesChain)
    writer.endObject()
  }
}
