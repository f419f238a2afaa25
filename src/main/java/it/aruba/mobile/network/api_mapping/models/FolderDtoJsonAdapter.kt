/*
 * Converts FolderDto to and from JSON with Moshi, handing each field to a child adapter that is
 * built once from the Moshi instance. fromJson records in a bit mask which of the six keys
 * appeared. When all six appeared it calls the constructor directly. Otherwise it calls the
 * synthetic defaults constructor, which is looked up once by reflection and cached in
 * constructorRef, so absent properties take their declared defaults. toJson writes every property
 * in a fixed order and recurses into children through the list adapter.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FolderDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FolderDto>() {
  /**
   * Set on the first read that misses a key and reused after that; concurrent first calls may each
   * look it up, which only repeats equivalent work.
   */
  @Volatile
  private var constructorRef: Constructor<FolderDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "messageNumber",
      "toBeRead", "isSystemFolder", "children")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "messageNumber")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSystemFolder")

  private val nullableListOfFolderDtoAdapter: JsonAdapter<List<FolderDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FolderDto::class.java), emptySet(),
      "children")

  /**
   * Capacity 31 is the exact length of "GeneratedJsonAdapter(FolderDto)".
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("FolderDto").append(')') }

  override fun fromJson(reader: JsonReader): FolderDto {
    var name: String? = null
    var id: String? = null
    var messageNumber: Int? = null
    var toBeRead: Int? = null
    // Starts at false rather than null because the reflective constructor takes a primitive
    // boolean, which cannot receive null.
    var isSystemFolder: Boolean? = false
    var children: List<FolderDto>? = null
    // All bits start set; bits 0 to 5 are cleared as name, id, messageNumber, toBeRead,
    // isSystemFolder and children are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null is kept and still clears the bit, so an explicit null overrides the
          // property's default while an absent key does not.
          messageNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          toBeRead = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isSystemFolder = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isSystemFolder", "isSystemFolder", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          children = nullableListOfFolderDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 0 to 5 are all cleared. Example: if only "children" is missing, mask0
    // stays at 0xffffffe0, so the else branch runs and bit 5 makes the constructor use the default
    // for children.
    if (mask0 == 0xffffffc0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return FolderDto(
        name = name as String,
        id = id as String,
        messageNumber = messageNumber,
        toBeRead = toBeRead,
        isSystemFolder = isSystemFolder as Boolean,
        children = children?.toMutableList()
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FolderDto> = this.constructorRef ?:
          FolderDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Integer::class.java, Integer::class.java, Boolean::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing null fills the marker parameter that sets the synthetic constructor apart
      // from the public one.
      return localConstructor.newInstance(
          name,
          id,
          messageNumber,
          toBeRead,
          isSystemFolder,
          children,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: FolderDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("messageNumber")
    nullableIntAdapter.toJson(writer, value.messageNumber)
    writer.name("toBeRead")
    nullableIntAdapter.toJson(writer, value.toBeRead)
    writer.name("isSystemFolder")
    booleanAdapter.toJson(writer, value.isSystemFolder)
    writer.name("children")
    nullableListOfFolderDtoAdapter.toJson(writer, value.children)
    writer.endObject()
  }
}
