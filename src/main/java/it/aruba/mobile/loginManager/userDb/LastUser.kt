package it.aruba.mobile.loginManager.userDb

import androidx.room.Entity

/**
 * The user the app works for (one row, id 0), with the time the message list was last loaded
 * (table LastUser of UsersDb).
 */
@Entity(tableName = "LastUser", primaryKeys = ["id"])
data class LastUser(val id: Int, val usermail: String, val lastMessageListTimestamp: String)
