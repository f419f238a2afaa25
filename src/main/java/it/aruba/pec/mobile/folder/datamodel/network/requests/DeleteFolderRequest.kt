package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * Wire shape is {"type": ..., "values": {...}}, and both members may be null.
 */
data class DeleteFolderRequest(
    @field:JsonName(name = "type") val type: String?,
    @field:JsonName(name = "values") val values: DeleteFolderRequestValue?
)
