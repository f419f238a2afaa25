/*
 * Reads and writes GenericResponseSystemConfigurationDto as a JSON object with meta, data and
 * errors, each handled by a delegate adapter resolved from Moshi when the adapter is created.
 * fromJson tracks in a bit mask which of the three keys it saw. When all are present it calls the
 * normal constructor; otherwise it calls the default-argument constructor, found by reflection and
 * kept in a field for later calls. toJson writes the three names in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GenericResponseSystemConfigurationDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenericResponseSystemConfigurationDto>() {

    /**
     * Positions 0, 1 and 2 of these names are the values selectName returns and that the when
     * branches in fromJson test.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
        emptySet(), "meta")

    /**
     * Unlike a loosely typed envelope, data is decoded into SystemConfigurationDto by its own
     * adapter.
     */
    private val nullableSystemConfigurationDtoAdapter: JsonAdapter<SystemConfigurationDto?> =
        moshi.adapter(SystemConfigurationDto::class.java, emptySet(), "data")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
        emptySet(), "errors")

    /**
     * Filled lazily on the first read that lacks some key. Concurrent first reads may each look it
     * up, but they all store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseSystemConfigurationDto>? = null

    /**
     * The capacity 59 equals the output length: 21 for the prefix and 38 for the class name with
     * its parenthesis.
     */
    public override fun toString(): String = buildString(59) {
            append("GeneratedJsonAdapter(").append("GenericResponseSystemConfigurationDto)")
            }

    public override fun fromJson(reader: JsonReader): GenericResponseSystemConfigurationDto {
        var meta: MetaDto? = null
        var data: SystemConfigurationDto? = null
        var errors: List<BusinessErrorDto>? = null

        // Bit 0 tracks meta, bit 1 data and bit 2 errors; a bit is cleared as soon as its key is
        // read, whatever the value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    meta = this.nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    data = this.nullableSystemConfigurationDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // These run for any key not among the three, skipping its name and then its
                    // whole value, nested content included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared. Example: a body with only data leaves bits 0
        // and 2 set, giving 0xfffffffa & ~0 ... that is, -1 & ~2 = 0xfffffffd, so defaults fill
        // meta and errors.
        if (mask0 == 0xfffffff8.toInt()) {
            return GenericResponseSystemConfigurationDto(meta, data, errors)
        } else {
            val localConstructor: Constructor<GenericResponseSystemConfigurationDto> =
                this.constructorRef ?: GenericResponseSystemConfigurationDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java, SystemConfigurationDto::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The null argument stands in for the marker parameter that distinguishes the
            // default-argument constructor.
            return localConstructor.newInstance(meta, data, errors, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: GenericResponseSystemConfigurationDto?) {
        // Null objects are refused here and are only handled when the adapter is wrapped with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        this.nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        this.nullableSystemConfigurationDtoAdapter.toJson(writer, value_.data)
        writer.name("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
