/*
 * Holds password-expiry alert settings read from JSON and turns the raw expiry timestamp into a
 * date string for display. A null, blank, unparsable or otherwise failing date gives an empty
 * string instead of an error, so callers can show the result directly.
 */
package it.aruba.mobile.uxlib.network.models

import android.content.Context
import android.text.format.DateFormat
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class AlertSettingResponseDto(
    @Json(name = "avvisoPwdBeforeDays") var avvisoPwdBeforeDays: Int = 0,
    @Json(name = "scadenzaPwdAfterDays") var scadenzaPwdAfterDays: Int = 0,
    @Json(name = "scadenzaPwdCurrentDate") var scadenzaPwdCurrentDate: String?,
    @Json(name = "scadenzaPwdEnable") var scadenzaPwdEnable: Boolean,
    @Json(name = "scadenzaPwdEnableMail") var scadenzaPwdEnableMail: Boolean,
    @Json(name = "username") var username: String
) {
    fun getFormattedScadenzaPasswordDate(context: Context): String {
        return getFormattedDate(
            context,
            scadenzaPwdCurrentDate
        )
    }

    private fun getFormattedDate(context: Context, date: String?): String {
        if (date.isNullOrBlank()) return ""
        try {
            // The pattern has no zone field, so only timestamps shaped exactly as date T time with
            // seconds can parse.
            val parsedDate: Date = DateParser.parse(date, "yyyy-MM-dd'T'HH:mm:ss")
                ?: return ""
            // Medium date format follows the locale of the given context, so the same timestamp
            // reads differently per device language.
            val dateFormat = DateFormat.getMediumDateFormat(context)
            return dateFormat.format(parsedDate)
        } catch (e: Exception) {
            return ""
        }
    }
}
