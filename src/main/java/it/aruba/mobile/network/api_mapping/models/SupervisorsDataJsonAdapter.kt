/*
 * Converts between JSON objects and SupervisorsData using Moshi, handing the content list to a
 * List<SupervisorContent> adapter and pageable to a Pageable adapter, both fetched once from the
 * Moshi instance when this adapter is built. fromJson matches keys against a prebuilt options
 * table, keeps each value in a local, and builds the object only after the whole JSON object is
 * read. toJson writes both fields in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("RedundantNullableReturnType", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class SupervisorsDataJsonAdapter(moshi: Moshi) : JsonAdapter<SupervisorsData>() {
  /**
   * The index order here drives the when branches in fromJson: "content" matches 0 and "pageable"
   * matches 1, so reordering these names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "pageable")

  private val listOfSupervisorContentAdapter: JsonAdapter<List<SupervisorContent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SupervisorContent::class.java),
      emptySet(), "content")

  private val pageableAdapter: JsonAdapter<Pageable> = moshi.adapter(Pageable::class.java,
      emptySet(), "pageable")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SupervisorsData").append(')') }

  public override fun fromJson(reader: JsonReader): SupervisorsData {
    var content: List<SupervisorContent>? = null
    var pageable: Pageable? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key fails at once with unexpectedNull, since both
        // properties are non-null; a repeated key simply overwrites the earlier value.
        0 -> content = listOfSupervisorContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
        1 -> pageable = pageableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageable", "pageable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null, which is reported here as a missing
    // property rather than given a default.
    return SupervisorsData(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        pageable = pageable ?: throw Util.missingProperty("pageable", "pageable", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SupervisorsData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    listOfSupervisorContentAdapter.toJson(writer, value.content)
    writer.name("pageable")
    pageableAdapter.toJson(writer, value.pageable)
    writer.endObject()
  }
}
