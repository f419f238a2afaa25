/*
 * Reads and writes PrivacyDto as a JSON object through Moshi, delegating each value to an int,
 * string or boolean adapter fetched once from the Moshi instance. fromJson walks the object's keys
 * against a fixed name table and records in a bit mask which of the default-bearing fields
 * appeared. It then builds the object either through the plain constructor or through a cached
 * reflective defaults constructor. toJson writes all nine fields in a fixed order and rejects a
 * null value.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrivacyDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrivacyDto>() {
  /**
   * Positions in this list are the indexes selectName returns, so they must stay in step with the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "idUtente", "userType",
      "accepted", "privacyVersion", "createTs", "lastModifyTs", "createBy", "lastModifyBy")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "idUtente")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "accepted")

  /**
   * Looked up on the first read that lacks some default-bearing field and reused afterwards; the
   * field is volatile so other threads see the stored constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PrivacyDto>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PrivacyDto").append(')') }

  override fun fromJson(reader: JsonReader): PrivacyDto {
    var id: Int? = null
    var idUtente: String? = null
    var userType: String? = null
    // Starts as false only because a primitive needs a value; when the key is absent its mask bit
    // stays set and the constructor's own default is used instead.
    var accepted: Boolean = false
    var privacyVersion: String? = null
    var createTs: String? = null
    var lastModifyTs: String? = null
    var createBy: String? = null
    var lastModifyBy: String? = null
    // Each cleared bit marks a parameter with a default value that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id and idUtente clear no bit because they have no default; an explicit JSON null throws
        // here, while a missing key is only caught after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> idUtente = stringAdapter.fromJson(reader) 
            ?: throw Util.unexpectedNull("idUtente", "idUtente", reader)
        2 -> {
          userType = stringAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("userType", "userType", reader)
          // Bit 2 matches userType's position in the constructor's parameter list; a repeated key
          // overwrites the value and clears the same bit again with no further effect.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          accepted = booleanAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("accepted", "accepted", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          privacyVersion = stringAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("privacyVersion", "privacyVersion", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          createTs = stringAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("createTs", "createTs", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          lastModifyTs = stringAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("lastModifyTs", "lastModifyTs", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          createBy = stringAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("createBy", "createBy", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          lastModifyBy = stringAdapter.fromJson(reader) 
              ?: throw Util.unexpectedNull("lastModifyBy", "lastModifyBy", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -509 is -1 with bits 2 through 8 cleared (4+8+16+32+64+128+256 = 508), so it holds only when
    // all seven default-bearing fields were read, which is why the casts below cannot fail.
    if (mask0 == -509) {
      // All parameters with defaults are set, invoke the constructor directly
      return PrivacyDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          idUtente = idUtente ?: throw Util.missingProperty("idUtente", "idUtente", reader),
          userType = userType as String,
          accepted = accepted,
          privacyVersion = privacyVersion as String,
          createTs = createTs as String,
          lastModifyTs = lastModifyTs as String,
          createBy = createBy as String,
          lastModifyBy = lastModifyBy as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PrivacyDto> = this.constructorRef
          ?: PrivacyDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Unread fields are passed as null or false and the mask tells the constructor which of them
      // to replace with their defaults; a missing id or idUtente still throws first.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          idUtente ?: throw Util.missingProperty("idUtente", "idUtente", reader),
          userType,
          accepted,
          privacyVersion,
          createTs,
          lastModifyTs,
          createBy,
          lastModifyBy,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PrivacyDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, in the same order as the name table, because none of them can be
    // null.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("idUtente")
    stringAdapter.toJson(writer, value.idUtente)
    writer.name("userType")
    stringAdapter.toJson(writer, value.userType)
    writer.name("accepted")
    booleanAdapter.toJson(writer, value.accepted)
    writer.name("privacyVersion")
    stringAdapter.toJson(writer, value.privacyVersion)
    writer.name("createTs")
    stringAdapter.toJson(writer, value.createTs)
    writer.name("lastModifyTs")
    stringAdapter.toJson(writer, value.lastModifyTs)
    writer.name("createBy")
    stringAdapter.toJson(writer, value.createBy)
    writer.name("lastModifyBy")
    stringAdapter.toJson(writer, value.lastModifyBy)
    writer.endObject()
  }
}
