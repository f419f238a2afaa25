/*
 * Converts ContactDto to and from a JSON object with the keys data, errors and meta, passing each
 * value to a nested adapter obtained from the given Moshi instance. fromJson records in a bit mask
 * whether errors appeared. It then calls either the plain constructor or a defaults constructor
 * that is found by reflection and cached. toJson writes all three keys in a fixed order.
 */
package it.aruba.mobile.uxlib.network.models

import it.aruba.mobile.network.api_mapping.models.BusinessErrorDto
import it.aruba.mobile.network.api_mapping.models.MetaDto
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter

public class ContactDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactDto>() {
    /**
     * selectName returns a key's index in this list, so the order must match the branches 0 to 2
     * in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "errors", "meta")

    private val nullableContactResponseDtoAdapter: JsonAdapter<ContactResponseDto?> =
    moshi.adapter(ContactResponseDto::class.java, emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?>
            =
    moshi.adapter(Types.newParameterizedType(List::class.java,
            BusinessErrorDto::class.java), emptySet(), "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
            emptySet(), "meta")

    /**
     * Looked up on the first fromJson call whose input lacks errors, then reused; volatile makes
     * the stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<ContactDto>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ContactDto").append(')')
       }

    override fun fromJson(reader: JsonReader): ContactDto {
        var data: ContactResponseDto? = null
        var errors: List<BusinessErrorDto>? = null
        var meta: MetaDto? = null
        // All bits are set; bit 1 stands for errors, and a set bit makes the defaults constructor
        // use that parameter's default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableContactResponseDtoAdapter.fromJson(reader)
                1 -> {
                    errors = nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    // Clears bit 1, so -1 (0xFFFFFFFF) becomes 0xFFFFFFFD, even when errors is an
                    // explicit JSON null.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> meta = nullableMetaDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Data and meta have no bits, so when they are absent they are passed as null on both
        // paths.
        if (mask == 0xfffffffd.toInt()) {
            return ContactDto(
                data = data,
                errors = errors,
                meta = meta
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            ContactDto::class.java.getDeclaredConstructor(ContactResponseDto::class.java,
                    List::class.java, MetaDto::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                data,
                errors,
                meta,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContactDto?) {
        // Callers that must write null should wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableContactResponseDtoAdapter.toJson(writer, value.data)
        writer.name("errors")
        nullableListOfBusinessErrorDtoAdapter.toJson(writer, value.errors)
        writer.name("meta")
        nullableMetaDtoAdapter.toJson(writer, value.meta)
        writer.endObject()
    }
}
