package it.aruba.mobile.loginManager.userDb

import androidx.room.Entity

/**
 * The OTP generator data (JSON) of a user who activated the second factor on this device
 * (table UsersOtp of UsersDb).
 */
@Entity(tableName = "UsersOtp", primaryKeys = ["accountName"])
data class UsersOtp(val accountName: String, val otpData: String?)
