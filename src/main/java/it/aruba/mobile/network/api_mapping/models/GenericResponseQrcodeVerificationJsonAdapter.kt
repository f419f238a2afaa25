/*
 * Converts GenericResponseQrcodeVerification to and from a JSON object with the keys meta, data
 * and errors, handing each value to a delegate adapter taken from the Moshi instance at
 * construction. Reading records in a bit mask which keys appeared. It then builds the object
 * directly when all three did, or else through Kotlin's default-argument constructor, which is
 * looked up by reflection once and cached. Writing emits all three names in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GenericResponseQrcodeVerificationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenericResponseQrcodeVerification>() {

    /**
     * The index order here must match the selectName branches in fromJson: 0 is meta, 1 is data, 2
     * is errors.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "data", "errors")

    private val nullableMetaDtoAdapter: JsonAdapter<MetaDto?> = moshi.adapter(MetaDto::class.java,
        emptySet(), "meta")

    /**
     * Because the target type is Any, data holds whatever Moshi's general adapter builds from the
     * JSON, such as maps, lists, strings, doubles or booleans.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "data")

    private val nullableListOfBusinessErrorDtoAdapter: JsonAdapter<List<BusinessErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BusinessErrorDto::class.java),
        emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<GenericResponseQrcodeVerification>? = null

    /**
     * 55 is the exact length of the result: 21 characters for the prefix plus 34 for the class
     * name and closing parenthesis.
     */
    public override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("GenericResponseQrcodeVerification)") }

    public override fun fromJson(reader: JsonReader): GenericResponseQrcodeVerification {
        var meta: MetaDto? = null
        var data: Any? = null
        var errors: List<BusinessErrorDto>? = null

        // Every bit starts set, and each key found clears its own bit even when its JSON value is
        // null. So an explicit null is passed through rather than replaced by a default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    meta = this.nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    data = this.nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the unknown name
                    // and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three low bits cleared means every key was present. Example: reading only meta and
        // errors gives -1 & ~1 & ~4 = 0xfffffffa, so the else branch runs and data takes its
        // default.
        if (mask0 == 0xfffffff8.toInt()) {
            return GenericResponseQrcodeVerification(meta, data, errors)
        } else {
            val localConstructor: Constructor<GenericResponseQrcodeVerification> =
                this.constructorRef ?: GenericResponseQrcodeVerification::class.java.getDeclaredConstructor(
                    MetaDto::class.java, Any::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The trailing null fills the marker parameter, and the set bits of mask0 tell the
            // constructor which arguments to replace with their defaults.
            return localConstructor.newInstance(meta, data, errors, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: GenericResponseQrcodeVerification?) {
        // The adapter does not accept a null object itself; callers that need null output must use
        // the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        this.nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.name("data")
        this.nullableAnyAdapter.toJson(writer, value_.data)
        writer.name("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
