/*
 * Converts the token-response JSON object to a FallbackLoginResponseDto and back. It uses one
 * shared String adapter and one shared Long adapter for all eight properties. fromJson rejects
 * explicit nulls and clears one bit of mask0 per property it reads. Only when all eight are
 * present does it call the constructor directly; otherwise it fills the gaps with Kotlin defaults
 * through a reflective constructor cached in constructorRef. toJson writes every key in the same
 * fixed order.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FallbackLoginResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FallbackLoginResponseDto>() {
    /**
     * selectName returns the index of a name in this list, and the when branches in fromJson,
     * together with the bit each one clears, follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in",
            "refresh_expires_in", "refresh_token", "token_type", "not-before-policy", "session_state",
            "scope")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")

    /**
     * The primitive long type gives a non-null adapter, which is why each read needs the elvis
     * throw to satisfy the nullable locals.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresIn")

    @Volatile
    private var constructorRef: Constructor<FallbackLoginResponseDto>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("FallbackLoginResponseDto").append(')')
        }
    
    override fun fromJson(reader: JsonReader): FallbackLoginResponseDto {
        reader.beginObject()
        var accessToken: String? = null
        // The 0L and null starting values are only placeholders: on the reflective path a set mask
        // bit makes the constructor ignore them and use the declared default.
        var expiresIn: Long? = 0L
        var refreshExpiresIn: Long? = 0L
        var refreshToken: String? = null
        var tokenType: String? = null
        var notBeforePolicy: Long? = 0L
        var sessionState: String? = null
        var scope: String? = null
        // Each bit is cleared once the matching property has been read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws through Util.unexpectedNull instead of falling
                    // back to the default, which only covers a missing key.
                    accessToken = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("accessToken", "access_token", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    expiresIn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn",
                            "expires_in", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    refreshExpiresIn = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("refreshExpiresIn", "refresh_expires_in", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    refreshToken = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("refreshToken", "refresh_token", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    tokenType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tokenType", "token_type", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    notBeforePolicy = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("notBeforePolicy", "not-before-policy", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    sessionState = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("sessionState", "session_state", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope",
                            "scope", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all eight keys clears bits 0x01 to 0x80, so -1 becomes 0xffffff00. For example,
        // with only access_token and scope present, the mask is 0xffffff7e, and the reflective
        // path gives the other six properties their defaults. A repeated key clears the same bit
        // again and keeps the last value.
        if (mask0 == 0xffffff00.toInt()) {
            return FallbackLoginResponseDto(
                accessToken = accessToken as String,
                expiresIn = expiresIn as Long,
                refreshExpiresIn = refreshExpiresIn as Long,
                refreshToken = refreshToken as String,
                tokenType = tokenType as String,
                notBeforePolicy = notBeforePolicy as Long,
                sessionState = sessionState as String,
                scope = scope as String
            )
        }
        // The parameter list mirrors the eight properties, followed by the int mask and the marker
        // type; if the data class changes, this list and the newInstance arguments must change
        // with it, or the lookup fails.
        val localConstructor: Constructor<FallbackLoginResponseDto> = this.constructorRef
            ?: FallbackLoginResponseDto::class.java.getDeclaredConstructor(String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
                String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(accessToken, expiresIn, refreshExpiresIn, refreshToken, tokenType,
            notBeforePolicy, sessionState, scope, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: FallbackLoginResponseDto?) {
        // A null value is refused here; callers writing nullable values must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("expires_in")
        longAdapter.toJson(writer, value_.expiresIn)
        writer.name("refresh_expires_in")
        longAdapter.toJson(writer, value_.refreshExpiresIn)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.tokenType)
        writer.name("not-before-policy")
        longAdapter.toJson(writer, value_.notBeforePolicy)
        writer.name("session_state")
        stringAdapter.toJson(writer, value_.sessionState)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }
}
