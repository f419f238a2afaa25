package it.aruba.mobile.loginManager.userDb

import androidx.room.Entity

/**
 * A user signed in on this device: one row per account, with the serialized sign-in state
 * (table UsersAuthState of UsersDb).
 */
@Entity(tableName = "UsersAuthState", primaryKeys = ["accountName"])
data class UsersAuthState(val accountName: String, val authState: String?)
