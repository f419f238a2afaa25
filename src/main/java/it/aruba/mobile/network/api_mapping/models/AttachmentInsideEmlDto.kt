/*
 * Holds an attachment's name, type, size and position with an optional content stream and an image
 * flag, mapped by Moshi.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonClass
import java.io.InputStream

@JsonClass(generateAdapter = true)
data class AttachmentInsideEmlDto(
        var filename: String? = "",
        var contentType: String = "",
        var size: Long = 0,
        var position: String? = null,
        var inputStream: InputStream? = null,
        var isImage: Boolean = false
    )
