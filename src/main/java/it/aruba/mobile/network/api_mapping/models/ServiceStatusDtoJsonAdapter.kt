/*
 * Converts ServiceStatusDto to and from JSON with Moshi, where service is optional but must not be
 * null when present. fromJson tracks in mask0 whether the key appeared. It then picks either the
 * plain constructor or the reflective defaults constructor, and caches the latter in
 * constructorRef.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class ServiceStatusDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServiceStatusDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("service")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "service")

    @Volatile
    private var constructorRef: Constructor<ServiceStatusDto>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ServiceStatusDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ServiceStatusDto {
        var service: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of falling back to the default, because the
                    // property type is the non-null String.
                    service = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("service", "service",
                        reader)
                    // Assigning the value instead of and-ing it gives the same result, because
                    // only one bit is tracked.
                    mask0 = 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // For {} mask0 stays -1, so the else branch passes service as null with bit 0 set, and the
        // constructor substitutes "". When the key was present, service is non-null because the
        // null case already threw, and the !! depends on that.
        if (mask0 == 0xfffffffe.toInt()) {
            return ServiceStatusDto(
                service = service!!
            )
        }
        else {
            val localConstructor: Constructor<ServiceStatusDto> = this.constructorRef ?: ServiceStatusDto::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                service,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ServiceStatusDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("service")
        stringAdapter.toJson(writer, value_.service)
        writer.endObject()
    }
}
