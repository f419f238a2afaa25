/*
 * Reads and writes ManageNotifyDto as a JSON object of ten nullable string members, all handled by
 * one shared String adapter. fromJson records in a bitmask which members appeared. When all ten
 * were seen it calls the primary constructor. Otherwise it calls Kotlin's default-arguments
 * constructor through reflection, passing the mask so that absent properties take their declared
 * defaults. That constructor is looked up on first need and cached in constructorRef for later
 * calls. toJson hands every property, null or not, to the string adapter in a fixed order.
 */
package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManageNotifyDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ManageNotifyDto>() {
    /**
     * The order of these names fixes the index that selectName returns, and index i is the bit
     * that member clears in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("operationType", "deviceId",
        "osId", "osVersion", "language", "mailAddress", "notifyProvider", "appVersion", "userAgent",
        "oldDeviceId")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "operationType")

    @Volatile
    private var constructorRef: Constructor<ManageNotifyDto>? = null

    override fun fromJson(reader: JsonReader): ManageNotifyDto {
        var operationType: String? = null
        var deviceId: String? = null
        var osId: String? = null
        var osVersion: String? = null
        var language: String? = null
        var mailAddress: String? = null
        var notifyProvider: String? = null
        var appVersion: String? = null
        var userAgent: String? = null
        var oldDeviceId: String? = null
        // Starts with all 32 bits set. Each member read clears its own bit, even when its value is
        // JSON null, so a bit still set means the member was absent and its default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    operationType = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe.toInt() is -2, so the AND clears bit 0 and keeps every other bit.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    osId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    osVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    mailAddress = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    notifyProvider = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    appVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    userAgent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    oldDeviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 has exactly the low ten bits clear, meaning all ten members were read and no
        // defaults are needed. For example, a body with only "deviceId" leaves mask0 = 0xfffffffd,
        // so it takes the reflective branch.
        if (mask0 == 0xfffffc00.toInt()) {
            return ManageNotifyDto(
                operationType = operationType,
                deviceId = deviceId,
                osId = osId,
                osVersion = osVersion,
                language = language,
                mailAddress = mailAddress,
                notifyProvider = notifyProvider,
                appVersion = appVersion,
                userAgent = userAgent,
                oldDeviceId = oldDeviceId,
            )
        } else {
            var localConstructor: Constructor<ManageNotifyDto>? = constructorRef
            if (localConstructor == null) {
                // The parameter list matches Kotlin's synthetic constructor for default arguments:
                // the ten properties, an int mask of the parameters to default, and a marker type
                // that is passed as null.
                localConstructor = ManageNotifyDto::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Absent properties arrive as null here, but their set bits in mask0 make the
            // constructor substitute the declared defaults instead.
            return localConstructor.newInstance(
                operationType,
                deviceId,
                osId,
                osVersion,
                language,
                mailAddress,
                notifyProvider,
                appVersion,
                userAgent,
                oldDeviceId,
                mask0,
                null
            )
        }
    }

    /**
     * Null is rejected rather than written; wrap the adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: ManageNotifyDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("operationType")
        nullableStringAdapter.toJson(writer, value.operationType)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("osId")
        nullableStringAdapter.toJson(writer, value.osId)
        writer.name("osVersion")
        nullableStringAdapter.toJson(writer, value.osVersion)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("mailAddress")
        nullableStringAdapter.toJson(writer, value.mailAddress)
        writer.name("notifyProvider")
        nullableStringAdapter.toJson(writer, value.notifyProvider)
        writer.name("appVersion")
        nullableStringAdapter.toJson(writer, value.appVersion)
        writer.name("userAgent")
        nullableStringAdapter.toJson(writer, value.userAgent)
        writer.name("oldDeviceId")
        nullableStringAdapter.toJson(writer, value.oldDeviceId)
        writer.endObject()
    }

    /**
     * The capacity 37 is the exact length of "GeneratedJsonAdapter(ManageNotifyDto)".
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("ManageNotifyDto").append(')')
        }
}
