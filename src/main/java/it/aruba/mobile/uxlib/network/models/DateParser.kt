package it.aruba.mobile.uxlib.network.models

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parses a date sent by the server with the given pattern. Gives null when the text does not
 * match the pattern, so callers can fall back without catching.
 */
object DateParser {
    fun parse(text: String, pattern: String): Date? = try {
        SimpleDateFormat(pattern, Locale.ROOT).apply { isLenient = false }.parse(text)
    } catch (e: ParseException) {
        null
    }
}
