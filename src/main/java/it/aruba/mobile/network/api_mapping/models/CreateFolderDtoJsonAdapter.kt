/*
 * Converts CreateFolderDto to and from a JSON object with Moshi, using the single destinationPath
 * key. fromJson skips unknown keys and reads destinationPath through a nullable String adapter. It
 * marks in mask0 whether the key appeared. A present key leads to the plain constructor, while an
 * absent one leads to a reflective default-filling constructor cached in constructorRef. toJson
 * calls the nullable adapter for the field even when its value is null.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST","unused","DEPRECATION")
class CreateFolderDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateFolderDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("destinationPath")
    /**
     * Nullable adapter, so a JSON null is accepted instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "destinationPath")

    @Volatile
    private var constructorRef: Constructor<CreateFolderDto>? = null
    override fun toString(): String = "GeneratedJsonAdapter(${"CreateFolderDto"})"
    override fun fromJson(reader: JsonReader): CreateFolderDto? {
        var destinationPath: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    destinationPath = nullableStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so the plain constructor receives
                    // null.
                    mask0 = 0x1.inv()
                }
            }
        }
        reader.endObject()
        // Missing fields fall back to their defaults through the synthetic constructor.
        return if (mask0 == 0x1.inv()) {
            CreateFolderDto(
                destinationPath = destinationPath
            )
        } else {
            val localConstructor: Constructor<CreateFolderDto> = this.constructorRef ?:
                CreateFolderDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // When the key was missing, mask0 is still -1 with bit 0 set, which tells this
            // constructor to apply the default.
            localConstructor.newInstance(
                destinationPath,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateFolderDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("destinationPath")
        nullableStringAdapter.toJson(writer, value_.destinationPath)
        writer.endObject()
    }
}
