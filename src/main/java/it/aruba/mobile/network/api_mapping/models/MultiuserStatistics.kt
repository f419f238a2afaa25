/*
 * Holds multiuser mailbox statistics bound by Moshi to the same-named JSON keys. No property is
 * nullable or has a default, so every key needs a non-null value; subaccountLimit is a String
 * while the other counts are Int.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MultiuserStatistics(
    @Json(name = "subaccountableMailboxStatus") val subaccountableMailboxStatus: Int,
    @Json(name = "gracePeriodEndTime") val gracePeriodEndTime: String,
    @Json(name = "subaccountPending") val subaccountPending: Int,
    @Json(name = "subaccountLimit") val subaccountLimit: String,
    @Json(name = "subaccountActive") val subaccountActive: Int,
    @Json(name = "extraPackagePurchasable") val extraPackagePurchasable: Int,
    @Json(name = "expiringDelegationDays") val expiringDelegationDays: Int,
    @Json(name = "subaccounts") val subaccounts: SubAccountData
)
