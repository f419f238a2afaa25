/*
 * Converts between JSON objects and MessagePageImplMessageDto with Moshi. fromJson reads the
 * object in one pass and matches each name against a fixed option table. It parses each value with
 * one of the shared type adapters and clears that property's bit in a mask. The mask then picks
 * either the plain constructor or Kotlin's default-argument constructor. toJson writes all twelve
 * properties back in the same order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessagePageImplMessageDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MessagePageImplMessageDto>() {
  /**
   * selectName returns a name's position in this list, so this order must match the when branches
   * in fromJson and the bit each branch clears: option i clears bit i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("messageNumber", "toBeRead",
      "content", "imapPageable", "lastElementTs", "first", "last", "totalPages", "totalElements",
      "size", "numberOfElements", "empty")

  /**
   * Shared by messageNumber, toBeRead, lastElementTs and totalElements.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "messageNumber")

  private val nullableListOfMessageDtoAdapter:
      JsonAdapter<List<MessageDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      MessageDto::class.java), emptySet(), "content")

  private val nullableImapPageableAdapter: JsonAdapter<ImapPageable?> =
      moshi.adapter(ImapPageable::class.java, emptySet(), "imapPageable")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "first")

  /**
   * Uses the boxed Boolean type so an explicit JSON null for last can be read and kept;
   * booleanAdapter serves first and empty, which cannot hold null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "last")

  /**
   * Shared by totalPages, size and numberOfElements.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalPages")

  /**
   * Caches the reflective default-argument constructor after its first lookup; if two threads
   * race, each just repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MessagePageImplMessageDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("MessagePageImplMessageDto").append(')') }

  override fun fromJson(reader: JsonReader): MessagePageImplMessageDto {
    var messageNumber: Long = 0

    var toBeRead: Long = 0

    var content: List<MessageDto>? = null

    var imapPageable: ImapPageable? = null

    var lastElementTs: Long = 0

    var first: Boolean = false

    // Starts as null although the property defaults to false; when the name is absent, bit 6 stays
    // set and the default-argument constructor supplies false instead.
    var last: Boolean? = null

    var totalPages: Int = 0

    var totalElements: Long = 0

    var size: Int = 0

    var numberOfElements: Int = 0

    var empty: Boolean = false

    // All 32 bits start set and each property read clears its own bit, so any of the low twelve
    // bits still set afterwards marks a property missing from the JSON.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a non-nullable property throws instead of falling back to the
            // default; the exception names the property and the reader's path.
            messageNumber = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("messageNumber", "messageNumber", reader)
            mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
            toBeRead = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("toBeRead", "toBeRead", reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
            // A nullable property accepts an explicit JSON null and still clears its bit, so null
            // is kept rather than replaced by the default.
            content = nullableListOfMessageDtoAdapter.fromJson(reader)
            mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
            imapPageable = nullableImapPageableAdapter.fromJson(reader)
            mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
            lastElementTs = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("lastElementTs", "lastElementTs", reader)
            mask = mask and 0xffffffef.toInt()
        }
        5 -> {
            first = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first", "first",
                reader)
            mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
            last = nullableBooleanAdapter.fromJson(reader)
            mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
            totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
                "totalPages", reader)
            mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
            totalElements = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("totalElements", "totalElements", reader)
            mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
            size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
            mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
            numberOfElements = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("numberOfElements", "numberOfElements", reader)
            mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
            empty = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("empty", "empty",
                reader)
            mask = mask and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated name just overwrites the earlier value, because its bit is already clear and does
    // not change the check.
    if (mask == 0xfffff000.toInt()) {
      // Every property was read, use the primary constructor.
      return MessagePageImplMessageDto(
          messageNumber = messageNumber,
          toBeRead = toBeRead,
          content = content,
          imapPageable = imapPageable,
          lastElementTs = lastElementTs,
          first = first,
          last = last,
          totalPages = totalPages,
          totalElements = totalElements,
          size = size,
          numberOfElements = numberOfElements,
          empty = empty
      )
    }
    // Some properties were absent; the synthetic constructor applies their defaults.
    val localConstructor = this.constructorRef ?: MessagePageImplMessageDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        List::class.java, ImapPageable::class.java, Long::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      // Stored so that later decodes with missing properties skip the reflective lookup.
      this.constructorRef = it
    }
    // The arguments are the twelve values in parameter order, then the mask and the marker.
    // Example: JSON without lastElementTs and last leaves bits 4 and 6 set, so the mask is
    // 0xfffff050. The constructor then uses 0 and false for those two and the parsed values for
    // the rest. A change to the data class parameters must be mirrored here and in the lookup
    // above.
    return localConstructor.newInstance(
        messageNumber,
        toBeRead,
        content,
        imapPageable,
        lastElementTs,
        first,
        last,
        totalPages,
        totalElements,
        size,
        numberOfElements,
        empty,
        mask,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes every property, nullable ones included, in the order fromJson expects; a null object is
   * rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: MessagePageImplMessageDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("messageNumber")
    longAdapter.toJson(writer, value.messageNumber)

    writer.name("toBeRead")
    longAdapter.toJson(writer, value.toBeRead)

    writer.name("content")
    nullableListOfMessageDtoAdapter.toJson(writer, value.content)

    writer.name("imapPageable")
    nullableImapPageableAdapter.toJson(writer, value.imapPageable)

    writer.name("lastElementTs")
    longAdapter.toJson(writer, value.lastElementTs)

    writer.name("first")
    booleanAdapter.toJson(writer, value.first)

    writer.name("last")
    nullableBooleanAdapter.toJson(writer, value.last)

    writer.name("totalPages")
    intAdapter.toJson(writer, value.totalPages)

    writer.name("totalElements")
    longAdapter.toJson(writer, value.totalElements)

    writer.name("size")
    intAdapter.toJson(writer, value.size)

    writer.name("numberOfElements")
    intAdapter.toJson(writer, value.numberOfElements)

    writer.name("empty")
    booleanAdapter.toJson(writer, value.empty)

    writer.endObject()
  }
}
