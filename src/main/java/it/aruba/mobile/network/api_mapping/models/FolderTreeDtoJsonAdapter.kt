/*
 * Converts FolderTreeDto to and from JSON, reading "folders" through a FolderDto list adapter and
 * "virtuals" through a nullable adapter. Each key read clears a bit in a mask. With both keys
 * present the constructor is called directly; otherwise the cached synthetic defaults constructor
 * fills in the absent values, so a missing "folders" yields the empty mutable list default. toJson
 * writes both keys in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FolderTreeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FolderTreeDto>() {
  /**
   * Filled on the first read that misses a key and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<FolderTreeDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("folders", "virtuals")

  private val listOfFolderDtoAdapter: JsonAdapter<List<FolderDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FolderDto::class.java), emptySet(),
      "folders")

  private val nullableVirtualFolderTreeDtoAdapter: JsonAdapter<VirtualFolderTreeDto?> =
      moshi.adapter(VirtualFolderTreeDto::class.java, emptySet(), "virtuals")

  /**
   * 35 is the length of "GeneratedJsonAdapter(FolderTreeDto)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FolderTreeDto").append(')') }

  override fun fromJson(reader: JsonReader): FolderTreeDto {
    var folders: List<FolderDto>? = null
    var virtuals: VirtualFolderTreeDto? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for "folders" is rejected with a JsonDataException, unlike an absent key,
          // which falls back to the default.
          folders = listOfFolderDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("folders", "folders", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          virtuals = nullableVirtualFolderTreeDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 were both cleared; reading only "virtuals" leaves 0xfffffffd,
    // so bit 0 selects the default for folders.
    if (mask0 == 0xfffffffc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return FolderTreeDto(
        folders = folders as List<FolderDto>,
        virtuals = virtuals
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FolderTreeDto> = this.constructorRef ?:
          FolderTreeDto::class.java.getDeclaredConstructor(List::class.java,
          VirtualFolderTreeDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          folders,
          virtuals,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: FolderTreeDto?) {
    // Null input throws here instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("folders")
    listOfFolderDtoAdapter.toJson(writer, value.folders)
    writer.name("virtuals")
    nullableVirtualFolderTreeDtoAdapter.toJson(writer, value.virtuals)
    writer.endObject()
  }
}
