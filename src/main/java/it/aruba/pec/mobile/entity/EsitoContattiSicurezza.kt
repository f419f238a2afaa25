/*
 * Parcelable holder of two messages and a flag. writeToParcel writes negativeButtonMessage, then
 * the flag as an int, then alertMessage, and the private Parcel constructor reads them back in
 * that order.
 */
package it.aruba.pec.mobile.entity

import android.os.Parcel
import android.os.Parcelable

data class EsitoContattiSicurezza(var negativeButtonMessage: String = "", var isGreaterThanJanuary1: Boolean = false, var alertMessage: String = "") : Parcelable {
    companion object CREATOR : Parcelable.Creator<EsitoContattiSicurezza> {
        override fun createFromParcel(parcel: Parcel): EsitoContattiSicurezza {
            return EsitoContattiSicurezza(parcel)
        }

        override fun newArray(size: Int): Array<EsitoContattiSicurezza?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.negativeButtonMessage)
        dest.writeInt(if (this.isGreaterThanJanuary1) 1 else 0)
        dest.writeString(this.alertMessage)
    }

    /**
     * Reads in the order writeToParcel wrote. A null string in the parcel throws through !!, and
     * any nonzero int becomes true.
     */
    private constructor(`in`: Parcel) : this() {
        `in`.readString()!!.apply {
            this@EsitoContattiSicurezza.negativeButtonMessage = this
        }
        `in`.readInt().apply {
            this@EsitoContattiSicurezza.isGreaterThanJanuary1 = (this != 0)
        }
        `in`.readString()!!.apply {
            this@EsitoContattiSicurezza.alertMessage = this
        }
    }
}
