package it.aruba.mobile.uxlib.network.models

import o.Generate
import o.JsonName

/**
 * Every field is nullable, so a missing or null key gives null. Timestamps stay as raw strings.
 */
@Generate(generateAdapter = true)
public class ContactResponseDto(
    @JsonName("accountCreationTs")
    val accountCreationTs: String?,
    @JsonName("mail")
    val mail: String?,
    @JsonName("mailStatus")
    val mailStatus: String?,
    @JsonName("otpMailSentTs")
    val otpMailSentTs: String?,
    @JsonName("mobile")
    val mobile: String?,
    @JsonName("mobileStatus")
    val mobileStatus: String?,
    @JsonName("otpMobileSentTs")
    val otpMobileSentTs: String?
)
