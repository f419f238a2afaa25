/*
 * Holds a token reply read by Gson, whose SerializedName annotations map the JSON keys onto
 * fields, plus username and password, which have no JSON name. It implements Parcelable so the
 * whole set can travel in a Parcel. writeToParcel writes the eleven fields in constructor order
 * and Creator.createFromParcel reads them back in that same order with the same types, so the two
 * sequences must be changed together or values land in the wrong fields.
 */
package it.aruba.pec.mobile.https.retrofit.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TokenResponse (

    @field:SerializedName("status_code")
    var statusCode: Int,

    @field:SerializedName("access_token")
    var authToken: String,

    @field:SerializedName("expires_in")
    var expiresIn: Int,

    @field:SerializedName("refresh_expires_in")
    var refreshExpiresIn: Int,

    @field:SerializedName("refresh_token")
    var refreshToken: String,

    @field:SerializedName("token_type")
    var tokenType: String,

    @field:SerializedName("not-before-policy")
    var notBeforePolicy: Double,

    @field:SerializedName("session_state")
    var sessionState: String,

    @field:SerializedName("scope")
    var scope: String,

    var username: String,

    var password: String

) : Parcelable {

    /**
     * flags is ignored; each field is written with the primitive or string writer matching its
     * type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statusCode)
        parcel.writeString(authToken)
        parcel.writeInt(expiresIn)
        parcel.writeInt(refreshExpiresIn)
        parcel.writeString(refreshToken)
        parcel.writeString(tokenType)
        parcel.writeDouble(notBeforePolicy)
        parcel.writeString(sessionState)
        parcel.writeString(scope)
        parcel.writeString(username)
        parcel.writeString(password)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, the name Android looks up when recreating a
         * Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TokenResponse> = Creator()
    }

    class Creator : Parcelable.Creator<TokenResponse> {
        override fun createFromParcel(parcel: Parcel): TokenResponse {
            // readString can return null; each !! turns that into a NullPointerException instead
            // of an empty field.
            return TokenResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Gives an array of nulls sized for the Parcel to fill.
         */
        override fun newArray(size: Int): Array<TokenResponse?> {
            return arrayOfNulls(size)
        }
    }
}
