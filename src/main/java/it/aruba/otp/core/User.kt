/*
 * Holds one record with a numeric id, a description, a seed byte array, a digit count, a counter,
 * a milliseconds value, an activation code and a mutable sort index, and moves it through a
 * Parcel. equals and hashCode are written by hand so the seed array counts by its contents rather
 * than by reference.
 */
package it.aruba.otp.core

import android.os.Parcel
import android.os.Parcelable

data class User(
    val id: Int,
    val description: String,
    val seed: ByteArray,
    val digits: Int,
    val counter: Long,
    val milliseconds: Int,
    val activationCode: String,
    var sortIndex: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // Arguments are read in exactly the order writeToParcel writes them, and a null string
            // or array read here throws through the !! operators.
            return User(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.createByteArray()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
        // writeByteArray stores the length and then the bytes, which createByteArray reads back as
        // a new array.
        parcel.writeByteArray(seed)
        parcel.writeInt(digits)
        parcel.writeLong(counter)
        parcel.writeInt(milliseconds)
        parcel.writeString(activationCode)
        parcel.writeInt(sortIndex)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as User

        if (id != other.id) return false
        if (description != other.description) return false
        // Array == would compare references, so two records with identical seed bytes would
        // otherwise be unequal.
        if (!seed.contentEquals(other.seed)) return false
        if (digits != other.digits) return false
        if (counter != other.counter) return false
        if (milliseconds != other.milliseconds) return false
        if (activationCode != other.activationCode) return false
        if (sortIndex != other.sortIndex) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with multiplier 31, and the seed uses contentHashCode to agree
        // with equals. sortIndex is a var, so changing it while a record sits in a hash set or map
        // leaves the record under its old hash.
        var result = id
        result = 31 * result + description.hashCode()
        result = 31 * result + seed.contentHashCode()
        result = 31 * result + digits
        result = 31 * result + counter.hashCode()
        result = 31 * result + milliseconds
        result = 31 * result + activationCode.hashCode()
        result = 31 * result + sortIndex
        return result
    }

}
