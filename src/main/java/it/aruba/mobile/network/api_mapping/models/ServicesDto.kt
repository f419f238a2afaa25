/*
 * Holds nine on/off service flags, each defaulting to false, which Moshi maps to and from JSON
 * keys of the same names; the class can also be passed between Android components as a Parcelable.
 */
package it.aruba.mobile.network.api_mapping.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ServicesDto(
    @Json(name = "mailDaily") var mailDaily: Boolean = false,
    @Json(name = "fatturazione") var fatturazione: Boolean = false,
    @Json(name = "archive") var archive: Boolean = false,
    @Json(name = "smsDaily") var smsDaily: Boolean = false,
    @Json(name = "newsletter") var newsletter: Boolean = false,
    @Json(name = "sharing") var sharing: Boolean = false,
    @Json(name = "consSost") var consSost: Boolean = false,
    @Json(name = "mobile") var mobile: Boolean = false,
    @Json(name = "mobileNotify") var mobileNotify: Boolean = false,
) : Parcelable
