/*
 * Converts Pageable to and from a JSON object with twelve fields. fromJson reads the object's
 * names one by one and matches each against the options table by index. It hands each value to one
 * of three field adapters, all built once from the given Moshi instance and reused on every call.
 * The Pageable is built only after the object closes, so every field must be present and non-null.
 * toJson writes all twelve fields in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageableJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pageable>() {
  /**
   * The position of each name here is the index selectName returns, so the branches in fromJson
   * depend on this order. Inserting a name would shift every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offset", "paged", "unpaged", "empty",
      "first", "last", "number", "numberOfElements", "size", "sort", "totalElements", "totalPages")

  /**
   * One Int adapter is shared by the six integer fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "offset")

  /**
   * One Boolean adapter is shared by the five boolean fields.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "paged")

  private val sortAdapter: JsonAdapter<Sort> = moshi.adapter(Sort::class.java, emptySet(), "sort")

  override fun toString(): String = "GeneratedJsonAdapter(Pageable)"

  override fun fromJson(reader: JsonReader): Pageable {
    // The locals start as null so that after the loop a key that never appeared can be told apart
    // from one that was read.
    var offset: Int? = null
    var paged: Boolean? = null
    var unpaged: Boolean? = null
    var empty: Boolean? = null
    var first: Boolean? = null
    var last: Boolean? = null
    var number: Int? = null
    var numberOfElements: Int? = null
    var size: Int? = null
    var sort: Sort? = null
    var totalElements: Int? = null
    var totalPages: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for a name that is not listed
      // there.
      when (reader.selectName(options)) {
        // An explicit JSON null for a present key fails here at once, before the missing-property
        // checks. For example, {"offset":null} throws at this branch.
        0 -> offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset",
            reader)
        1 -> paged = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paged", "paged",
            reader)
        2 -> unpaged = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unpaged",
            "unpaged", reader)
        3 -> empty = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("empty", "empty",
            reader)
        4 -> first = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first", "first",
            reader)
        5 -> last = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last", "last",
            reader)
        6 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
        7 -> numberOfElements = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "numberOfElements", "numberOfElements", reader)
        8 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
        9 -> sort = sortAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
        10 -> totalElements = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "totalElements", "totalElements", reader)
        11 -> totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
            "totalPages", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader on the next name, so extra
          // fields in the input are tolerated and dropped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field still null here means its key never appeared, and the first such field in this
    // argument order throws. For example, an object lacking only "sort" fails with a
    // missing-property error for sort.
    return Pageable(
        offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
        paged = paged ?: throw Util.missingProperty("paged", "paged", reader),
        unpaged = unpaged ?: throw Util.missingProperty("unpaged", "unpaged", reader),
        empty = empty ?: throw Util.missingProperty("empty", "empty", reader),
        first = first ?: throw Util.missingProperty("first", "first", reader),
        last = last ?: throw Util.missingProperty("last", "last", reader),
        number = number ?: throw Util.missingProperty("number", "number", reader),
        numberOfElements = numberOfElements ?: throw Util.missingProperty("numberOfElements",
            "numberOfElements", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        sort = sort ?: throw Util.missingProperty("sort", "sort", reader),
        totalElements = totalElements ?: throw Util.missingProperty("totalElements", "totalElements",
            reader),
        totalPages = totalPages ?: throw Util.missingProperty("totalPages", "totalPages", reader))
  }

  override fun toJson(writer: JsonWriter, value: Pageable?) {
    if (value == null) {
      // A null Pageable is rejected, because this adapter only writes non-null values unless it is
      // wrapped.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are always written in this order, whatever order they were read in, and unknown
    // fields skipped by fromJson are not reproduced.
    writer.beginObject()
    writer.name("offset")
    intAdapter.toJson(writer, value.offset)
    writer.name("paged")
    booleanAdapter.toJson(writer, value.paged)
    writer.name("unpaged")
    booleanAdapter.toJson(writer, value.unpaged)
    writer.name("empty")
    booleanAdapter.toJson(writer, value.empty)
    writer.name("first")
    booleanAdapter.toJson(writer, value.first)
    writer.name("last")
    booleanAdapter.toJson(writer, value.last)
    writer.name("number")
    intAdapter.toJson(writer, value.number)
    writer.name("numberOfElements")
    intAdapter.toJson(writer, value.numberOfElements)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("sort")
    sortAdapter.toJson(writer, value.sort)
    writer.name("totalElements")
    intAdapter.toJson(writer, value.totalElements)
    writer.name("totalPages")
    intAdapter.toJson(writer, value.totalPages)
    writer.endObject()
  }
}
