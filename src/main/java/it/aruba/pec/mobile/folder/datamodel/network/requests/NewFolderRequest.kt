package it.aruba.pec.mobile.folder.datamodel.network.requests

import o.JsonName

/**
 * The "values" member carries the complete name of the folder to create.
 */
data class NewFolderRequest(
    @field:JsonName(name = "type") val type: String?,
    @field:JsonName(name = "values") val values: NewFolderRequestValue?
)
