package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * Wraps a MoveFolderRequestValue under "values", next to a "type" string.
 */
data class MoveFolderRequest(
    @field:JsonName(name = "type") val type: String?,
    @field:JsonName(name = "values") val values: MoveFolderRequestValue?
)
