/*
 * Converts AlertSettingResponseDto to and from a JSON object with Moshi, handing each field to a
 * per-type adapter. fromJson matches keys by index against a fixed options table and records in a
 * bitmask which defaulted fields were present. If both were present it calls the constructor
 * directly; otherwise it reflectively calls the defaults constructor, caching it for later calls.
 * toJson writes all six fields in declaration order.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlertSettingResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlertSettingResponseDto>() {
  /**
   * selectName returns the position in this list, and the when branches in fromJson depend on that
   * exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("avvisoPwdBeforeDays",
      "scadenzaPwdAfterDays", "scadenzaPwdCurrentDate", "scadenzaPwdEnable",
      "scadenzaPwdEnableMail", "username")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "avvisoPwdBeforeDays")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "scadenzaPwdCurrentDate")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "scadenzaPwdEnable")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * Filled on first use; Volatile lets other threads see a constructor another thread looked up,
   * and a race only costs a second lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AlertSettingResponseDto>? = null

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AlertSettingResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): AlertSettingResponseDto {
    // Both ints start at 0 rather than null, so the later non-null assertions cannot fail even
    // when the key is absent.
    var avvisoPwdBeforeDays: Int? = 0
    var scadenzaPwdAfterDays: Int? = 0
    var scadenzaPwdCurrentDate: String? = null
    var scadenzaPwdEnable: Boolean? = null
    var scadenzaPwdEnableMail: Boolean? = null
    var username: String? = null
    // Bit 0 stands for avvisoPwdBeforeDays and bit 1 for scadenzaPwdAfterDays; a bit still set
    // means the key was absent and its constructor default must apply.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          avvisoPwdBeforeDays = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("avvisoPwdBeforeDays", "avvisoPwdBeforeDays", reader)

          // Clears bit 0, e.g. -1 becomes 0xfffffffe.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          scadenzaPwdAfterDays = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("scadenzaPwdAfterDays", "scadenzaPwdAfterDays", reader)

          mask = mask and 0xfffffffd.toInt()
        }
        // An explicit JSON null is accepted here and leaves the value null.
        2 -> scadenzaPwdCurrentDate = this.nullableStringAdapter.fromJson(reader)
        3 -> {
          scadenzaPwdEnable = this.booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("scadenzaPwdEnable", "scadenzaPwdEnable", reader)

        }
        4 -> {
          scadenzaPwdEnableMail = this.booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("scadenzaPwdEnableMail", "scadenzaPwdEnableMail", reader)

        }
        5 -> {
          username = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
              "username", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only when both bits are cleared: -1 and 0xfffffffe and 0xfffffffd gives 0xfffffffc.
    // If only avvisoPwdBeforeDays was read, the mask is 0xfffffffd and the else branch runs.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AlertSettingResponseDto(
          avvisoPwdBeforeDays = avvisoPwdBeforeDays!!,
          scadenzaPwdAfterDays = scadenzaPwdAfterDays!!,
          scadenzaPwdCurrentDate = scadenzaPwdCurrentDate,
          scadenzaPwdEnable = scadenzaPwdEnable ?: throw Util.missingProperty("scadenzaPwdEnable",
              "scadenzaPwdEnable", reader),
          scadenzaPwdEnableMail = scadenzaPwdEnableMail ?: throw
              Util.missingProperty("scadenzaPwdEnableMail", "scadenzaPwdEnableMail", reader),
          username = username ?: throw Util.missingProperty("username", "username", reader)
      )
    } else {
      // Reflectively invoke the synthetic constructor defaulting all unset parameters
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AlertSettingResponseDto> =
            this.constructorRef ?:
          AlertSettingResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }

      // Unread ints are passed as 0 but ignored because their mask bits are set. Missing Boolean
      // or username fields still throw, since those have no defaults.
      return localConstructor.newInstance(
          avvisoPwdBeforeDays,
          scadenzaPwdAfterDays,
          scadenzaPwdCurrentDate,
          scadenzaPwdEnable ?: throw Util.missingProperty("scadenzaPwdEnable",
              "scadenzaPwdEnable", reader),
          scadenzaPwdEnableMail ?: throw Util.missingProperty("scadenzaPwdEnableMail",
              "scadenzaPwdEnableMail", reader),
          username ?: throw Util.missingProperty("username", "username", reader),
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AlertSettingResponseDto?) {
    // Null cannot be written as an object here; the message points to nullSafe for nullable
    // values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including a null scadenzaPwdCurrentDate, which the nullable adapter
    // emits as JSON null.
    writer.beginObject()
    writer.name("avvisoPwdBeforeDays")
    this.intAdapter.toJson(writer, value_.avvisoPwdBeforeDays)
    writer.name("scadenzaPwdAfterDays")
    this.intAdapter.toJson(writer, value_.scadenzaPwdAfterDays)
    writer.name("scadenzaPwdCurrentDate")
    this.nullableStringAdapter.toJson(writer, value_.scadenzaPwdCurrentDate)
    writer.name("scadenzaPwdEnable")
    this.booleanAdapter.toJson(writer, value_.scadenzaPwdEnable)
    writer.name("scadenzaPwdEnableMail")
    this.booleanAdapter.toJson(writer, value_.scadenzaPwdEnableMail)
    writer.name("username")
    this.stringAdapter.toJson(writer, value_.username)
    writer.endObject()
  }
}
