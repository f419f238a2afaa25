/*
 * A JSON account record from the network API, read and written through a Moshi-generated adapter.
 * Keys missing from the payload fall back to the constructor defaults, and the init block then
 * normalizes the mail and status. Because the normalization lives in init, it runs on every
 * construction, including copy(). It does not run when a property is reassigned later.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter builds the object through the constructor, so init always sees the parsed
 * values. The JSON key "2faStatus" is bound to a2fStatus because a Kotlin identifier cannot start
 * with a digit. Absent keys leave automaticRenew false, usermail "", and size and quota 0.
 */
@JsonClass(generateAdapter = true)
data class AccountDto(
    @Json(name = "type")  var type: String? = null,
    @Json(name = "status") var status: String? = null,
    @Json(name = "expireDate") var expireDate: String? = null,
    @Json(name = "cancellationDate") var cancellationDate: String? = null,
    @Json(name = "automaticRenew") var automaticRenew: Boolean = false,
    @Json(name = "name") var name: String? = null,
    @Json(name = "surname") var surname: String? = null,
    @Json(name = "taxcode") var taxcode: String? = null,
    @Json(name = "usermail") var usermail: String  = "",
    @Json(name = "mobile") var mobile: String? = null,
    @Json(name = "vat") var vat: String? = null,
    @Json(name = "size") var size: Long = 0,
    @Json(name = "quota") var quota: Long = 0,
    @Json(name = "archiveSize") var archiveSize: Long? = null,
    @Json(name = "archiveQuota") var archiveQuota: Long? = null,
    @Json(name = "storageSize") var storageSize: Long? = null,
    @Json(name = "storageQuota") var storageQuota: Long? = null,
    @Json(name = "fileSize") var fileSize: Long? = null,
    @Json(name = "fileQuota") var fileQuota: Long? = null,
    @Json(name = "maxAttachment") var maxAttachment: Long? = null,
    @Json(name = "maxSingleAttachmentSize") var maxSingleAttachmentSize: Long? = null,
    @Json(name = "maxAttachmentsSize") var maxAttachmentsSize: Long? = null,
    @Json(name = "salesChannel") var salesChannel: String? = null,
    @Json(name = "conversionStrategy")  var conversionStrategy: Int? = null,
    @Json(name = "recognitionMethod") var recognitionMethod: String? = null,
    @Json(name = "recognitionStatus") var recognitionStatus: String? = null,
    @Json(name = "lastRecognitionModifyDate") var lastRecognitionModifyDate: String? = null,
    @Json(name = "2faStatus") var a2fStatus: Boolean? = null,
    @Json(name = "isLegalPersonDeleted") var isLegalPersonDeleted: Boolean? = null,
    @Json(name = "businessName") var businessName: String? = null,
    @Json(name = "last2faModifyDate") var last2faModifyDate: String? = null,
    @Json(name = "certificationType") var certificationType: String? = null,
    @Json(name = "lastConversionDate") var lastConversionDate: String? = null,
    @Json(name = "dvoExpireDate") var dvoExpireDate: Long? = null,
    @Json(name = "territoryExpireDate") var territoryExpireDate: Long? = null,
    @Json(name = "services") var services: ServicesDto? = null,
    @Json(name = "subaccount") var subaccount: SubAccountDto? = null,
) {
    // Normalizes the mail to lowercase and the status to uppercase
    init {
        this.usermail = usermail.lowercase()
        // The safe call keeps a missing status null instead of failing. For example, "active"
        // becomes "ACTIVE".
        this.status = this.status?.uppercase()
    }
}
