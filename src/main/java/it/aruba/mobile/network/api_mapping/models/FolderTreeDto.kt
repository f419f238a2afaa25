/*
 * Holds a folder tree: a list of folders, empty by default, and optional virtual folders.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FolderTreeDto(
  @Json(name = "folders")
  public val folders: List<FolderDto> = mutableListOf(),
  @Json(name = "virtuals")
  public val virtuals: VirtualFolderTreeDto? = null,
)
