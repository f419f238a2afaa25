/*
 * Parcelable display model of a mail folder. At construction, init derives the parent path and
 * parent title from initialRealfPath. writeToParcel and the Parcel constructor carry every
 * constructor field in one fixed order. The derived fields are never written, so they are
 * recomputed in init after unparcelling.
 */
package it.aruba.pec.mobile.folder.datamodel

import android.os.Parcel
import android.os.Parcelable

data class UiFolder(val displayName: String,
                    val initialRealfPath: String,
                    val completePath: String,
                    val iconDrawableId: Int,
                    val level: Int,
                    val isSystemFolder: Boolean = false,
                    val isVirtualFolder: Boolean = false,
                    var showTitle: Boolean = false,
                    var showUpperDivider: Boolean = false,
                    var isAccount: Boolean = false,
                    var isOnTop: Boolean = false,
                    var showIcon: Boolean = false) : Parcelable {

    /**
     * Everything in initialRealfPath before the last delimiter, or empty when there is no
     * delimiter.
     */
    val folderParentPath: String

    /**
     * Last segment of folderParentPath, with INBOX shown as In Arrivo.
     */
    val folderParentTitle: String

    /**
     * Reads in the exact order writeToParcel writes: three strings, two ints, then seven flags
     * where any nonzero int is true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0) {
    }

    init {
        // Path separator depends on the build flavor
        val delimiter = if ("ArubaPecMobileProdGms".contains("ArubaPec")) "." else "/"
        // For example, INBOX.Work.Old gives INBOX.Work, while Drafts has no delimiter and gives an
        // empty string.
        this.folderParentPath =
                if (initialRealfPath.lastIndexOf(delimiter) == -1) ""
                else initialRealfPath.substringBeforeLast(delimiter)

        // An empty parent gives an empty name. A parent with no delimiter is returned whole, so
        // INBOX stays INBOX.
        val parentName = this.folderParentPath.substringAfterLast(delimiter)

        this.folderParentTitle = if (parentName == "INBOX") "In Arrivo" else parentName
    }

    /**
     * The order must match the Parcel constructor. Adding or reordering a field here without the
     * same change there misreads every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(initialRealfPath)
        parcel.writeString(completePath)
        parcel.writeInt(iconDrawableId)
        parcel.writeInt(level)
        parcel.writeInt(if (isSystemFolder) 1 else 0)
        parcel.writeInt(if (isVirtualFolder) 1 else 0)
        parcel.writeInt(if (showTitle) 1 else 0)
        parcel.writeInt(if (showUpperDivider) 1 else 0)
        parcel.writeInt(if (isAccount) 1 else 0)
        parcel.writeInt(if (isOnTop) 1 else 0)
        parcel.writeInt(if (showIcon) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UiFolder> {
        override fun createFromParcel(parcel: Parcel): UiFolder {
            return UiFolder(parcel)
        }

        override fun newArray(size: Int): Array<UiFolder?> {
            return arrayOfNulls(size)
        }
    }
}
