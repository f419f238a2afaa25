/*
 * Three folder action kinds, with no behavior attached here.
 */
package it.aruba.pec.mobile.folder.datamodel

enum class FolderActionMode {
    NEW,
    EDIT,
    DELETE
}
