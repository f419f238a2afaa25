/*
 * Holds seven nullable strings, each bound by @Json to the key of the same name; a key missing
 * from the JSON leaves its field null, and timestamps stay unparsed text.
 */
package it.aruba.mobile.uxlib.network.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
public class ContactResponseDto(
    @Json(name = "accountCreationTs")
    val accountCreationTs: String?,
    @Json(name = "mail")
    val mail: String?,
    @Json(name = "mailStatus")
    val mailStatus: String?,
    @Json(name = "otpMailSentTs")
    val otpMailSentTs: String?,
    @Json(name = "mobile")
    val mobile: String?,
    @Json(name = "mobileStatus")
    val mobileStatus: String?,
    @Json(name = "otpMobileSentTs")
    val otpMobileSentTs: String?
)
