/*
 * Reads and writes ProviderDto as a JSON object through Moshi, using nullable string and boolean
 * adapters so that JSON null is accepted for both fields. fromJson records in a two-bit mask which
 * keys appeared. When both did, it calls the plain constructor; otherwise it calls a cached
 * reflective defaults constructor that fills in the absent ones. toJson writes both fields and
 * rejects a null value.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProviderDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProviderDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "certified")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "certified")

  @Volatile
  private var constructorRef: Constructor<ProviderDto>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProviderDto").append(')') }

  override fun fromJson(reader: JsonReader): ProviderDto {
    var email: String? = null
    var certified: Boolean? = null
    // Each cleared bit marks a parameter with a default value that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // present; here the defaults are null too, so the result is the same either way.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          certified = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, meaning both email and certified were present; for
    // example {"email":"a"} leaves -2 and takes the reflective path.
    if (mask0 == -4) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProviderDto(
          email = email,
          certified = certified
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ProviderDto> = this.constructorRef
          ?: ProviderDto::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask's set bits tell the constructor which arguments to replace with their defaults,
      // and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          email,
          certified,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ProviderDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("certified")
    nullableBooleanAdapter.toJson(writer, value.certified)
    writer.endObject()
  }
}
