package it.aruba.mobile.loginManager.userDb

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import o.onClosedSend

/**
 * Abstract because Room generates the concrete subclass that build() instantiates through
 * Room.databaseBuilder.
 */
abstract class UsersDb : RoomDatabase() {

    /**
     * Room supplies the body in its generated subclass; callers reach it through the instance
     * returned by build().
     */
    abstract fun readTypedObject(): onClosedSend

    companion object {
        /**
         * Volatile so a value written inside the lock in build() is seen by threads that read it
         * outside the lock, in build()'s first check and in getInstance().
         */
        @Volatile
        private var instance: UsersDb? = null

        /**
         * Database file name passed to Room.databaseBuilder; changing it makes Room open a
         * different file rather than the existing one.
         */
        private const val DB_NAME: String = "users"

        /**
         * Creates eight tables; IF NOT EXISTS leaves any that already exist untouched instead of
         * failing, but their columns and keys must match what Room expects after migrating.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(value: SupportSQLiteDatabase) {
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `FallbackUsersAuthState` (" + "`accountName` TEXT NOT NULL, " + "`authState` TEXT, "
                    + "PRIMARY KEY(`accountName`)" + ")")
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `LastUser` (" + "`id` INTEGER NOT NULL, " + "`usermail` TEXT NOT NULL, " + "`lastMessageListTimestamp` TEXT NOT NULL, "
                    + "PRIMARY KEY(`id`)" + ")")
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `PushToken` (" + "`usermail` TEXT NOT NULL, " + "`pushTokenSentToServer` TEXT, "
                    + "PRIMARY KEY(`usermail`)" + ")")
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Auth2FAPushToken` (" + "`usermail` TEXT NOT NULL, " + "`pushTokenSentToServer` TEXT, "
                    + "PRIMARY KEY(`usermail`)" + ")")
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AccountDto` (" + "`type` TEXT, " + "`status` TEXT, " + "`expireDate` TEXT, " + "`automaticRenew` INTEGER NOT NULL, "
                    + "`name` TEXT, " + "`surname` TEXT, " + "`taxcode` TEXT, " + "`usermail` TEXT NOT NULL, " + "`mobile` TEXT, " + "`vat` TEXT, "
                    + "`size` INTEGER NOT NULL, " + "`quota` INTEGER NOT NULL, " + "`archiveSize` INTEGER, " + "`archiveQuota` INTEGER, "
                    + "`storageSize` INTEGER, " + "`storageQuota` INTEGER, " + "`fileSize` INTEGER, " + "`fileQuota` INTEGER, " + "`maxAttachment` INTEGER, "
                    + "`maxSingleAttachmentSize` INTEGER, " + "`maxAttachmentsSize` INTEGER, " + "`mailDaily` INTEGER NOT NULL, " + "`smsDaily` INTEGER NOT NULL, "
                    + "`fatturazione` INTEGER NOT NULL, " + "`archive` INTEGER NOT NULL, " + "`newsletter` INTEGER NOT NULL, " + "`sharing` INTEGER NOT NULL, "
                    + "`consSost` INTEGER NOT NULL, " + "PRIMARY KEY(`usermail`)" + ")")
                // Unlike the other tables here, this one is keyed by an autoincrement id, so
                // several rows may share one usermail.
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `UsersNotificationCenter` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ", " + "`usermail` TEXT NOT NULL, "
                    + "`cookieCode` TEXT NOT NULL" + ")")
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `UserWarning` (" + "`usermail` TEXT NOT NULL, " + "`warning` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`usermail`)" + ")")
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `UsersLastUsedTime` (" + "`usermail` TEXT NOT NULL, " + "`lastUsedTime` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`usermail`)" + ")")
            }
        }

        /**
         * Adds nine nullable columns to AccountDto; addColumn skips any that already exist, so a
         * table that has some of them still migrates.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(value: SupportSQLiteDatabase) {
                addColumn(value, "AccountDto", "salesChannel", "TEXT")
                addColumn(value, "AccountDto", "conversionStrategy", "INTEGER")
                addColumn(value, "AccountDto", "recognitionMethod", "TEXT")
                addColumn(value, "AccountDto", "recognitionStatus", "TEXT")
                addColumn(value, "AccountDto", "lastRecognitionModifyDate", "TEXT")
                addColumn(value, "AccountDto", "a2fStatus", "INTEGER")
                addColumn(value, "AccountDto", "last2faModifyDate", "TEXT")
                addColumn(value, "AccountDto", "certificationType", "TEXT")
                addColumn(value, "AccountDto", "lastConversionDate", "TEXT")
            }
        }

        /**
         * Adds one table keyed by usermail; IF NOT EXISTS makes it a no-op if the table is already
         * there.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(value: SupportSQLiteDatabase) {
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `UserAsked2FA` (" + "`usermail` TEXT NOT NULL, " + "`asked` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`usermail`)" + ")")
            }
        }

        /**
         * Drops UserWarning, which the 1→2 step created; IF EXISTS keeps the step from failing
         * when it is absent.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(value: SupportSQLiteDatabase) {
                addColumn(value, "AccountDto", "isLegalPersonDeleted", "INTEGER")
                addColumn(value, "AccountDto", "businessName", "TEXT")
                addColumn(value, "AccountDto", "cancellationDate", "TEXT")

                value.execSQL("DROP TABLE IF EXISTS `UserWarning`")
            }
        }

        /**
         * Only PushToken gains the column; Auth2FAPushToken, created with the same layout, is left
         * unchanged.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(value: SupportSQLiteDatabase) {
                addColumn(value, "PushToken", "lastDeviceRegistrationUpdateSuccess", "TEXT")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(value: SupportSQLiteDatabase) {
                value.execSQL(
                    "CREATE TABLE IF NOT EXISTS `TrackingConsent` (`usermail` TEXT NOT NULL, `alreadySent` INTEGER, `tempValue` INTEGER, PRIMARY KEY(`usermail`))")
            }
        }

        /**
         * AccountDto is dropped without copying its rows, so its data is not carried into
         * MailboxInfo. MailboxInfo holds every AccountDto column as of version 5 plus username and
         * subAccountInfo, and is keyed by username instead of usermail.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(value: SupportSQLiteDatabase) {
                value.execSQL("DROP TABLE IF EXISTS `AccountDto`")
                val query3 = "CREATE TABLE IF NOT EXISTS `MailboxInfo` (" +
                    "`username` TEXT NOT NULL, " +
                    "`type` TEXT, " +
                    "`status` TEXT, " +
                    "`expireDate` TEXT, " +
                    "`cancellationDate` TEXT, " +
                    "`automaticRenew` INTEGER NOT NULL, " +
                    "`name` TEXT, " +
                    "`surname` TEXT, " +
                    "`taxcode` TEXT, " +
                    "`usermail` TEXT NOT NULL, " +
                    "`mobile` TEXT, " +
                    "`vat` TEXT, " +
                    "`size` INTEGER NOT NULL, " +
                    "`quota` INTEGER NOT NULL, " +
                    "`archiveSize` INTEGER, " +
                    "`archiveQuota` INTEGER, " +
                    "`storageSize` INTEGER, " +
                    "`storageQuota` INTEGER, " +
                    "`fileSize` INTEGER, " +
                    "`fileQuota` INTEGER, " +
                    "`maxAttachment` INTEGER, " +
                    "`maxSingleAttachmentSize` INTEGER, " +
                    "`maxAttachmentsSize` INTEGER, " +
                    "`salesChannel` TEXT, " +
                    "`conversionStrategy` INTEGER, " +
                    "`recognitionMethod` TEXT, " +
                    "`recognitionStatus` TEXT, " +
                    "`lastRecognitionModifyDate` TEXT, " +
                    "`a2fStatus` INTEGER, " +
                    "`isLegalPersonDeleted` INTEGER, " +
                    "`businessName` TEXT, " +
                    "`last2faModifyDate` TEXT, " +
                    "`certificationType` TEXT, " +
                    "`lastConversionDate` TEXT, " +
                    "`mailDaily` INTEGER NOT NULL, " +
                    "`smsDaily` INTEGER NOT NULL, " +
                    "`fatturazione` INTEGER NOT NULL, " +
                    "`archive` INTEGER NOT NULL, " +
                    "`newsletter` INTEGER NOT NULL, " +
                    "`sharing` INTEGER NOT NULL, " +
                    "`consSost` INTEGER NOT NULL, " +
                    "`subAccountInfo` TEXT, " +
                    "PRIMARY KEY(`username`)" +
                    ")"
                value.execSQL(query3)
            }
        }


        /**
         * Returns the cache as is: null before the first build(), and possibly a closed database
         * if it was closed after building.
         */
        fun getInstance() = instance

        /**
         * Each accessor returns the same private Migration object on every call; build() registers
         * them through these.
         */
        fun migration1To2() = MIGRATION_1_2
        fun migration2To3() = MIGRATION_2_3
        fun migration3To4() = MIGRATION_3_4
        fun migration4To5() = MIGRATION_4_5
        fun migration5To6() = MIGRATION_5_6
        fun migration6To7() = MIGRATION_6_7
        fun migration7To8() = MIGRATION_7_8

        /**
         * Example: the first call finds instance null and builds; a later call with an open
         * instance returns it without locking; after the database is closed, isOpen is false, so a
         * new instance is built and replaces the cached one.
         */
        fun build(context: Context): UsersDb {

            if (instance == null || !instance!!.isOpen) {
                // Later calls skip the lock and return the cached instance (opened again once it
                // is closed); getInstance() gives
                // null until this block has run once.
                synchronized(this) {
                    // Second check inside the lock: another thread may have built an open instance
                    // while this one waited.
                    if (instance != null && instance!!.isOpen) return instance!!
                    // Using the application context keeps the cached database from holding a
                    // reference to the caller's context.
                    val builder = Room.databaseBuilder(context.applicationContext, UsersDb::class.java, DB_NAME)
                        .addMigrations(migration1To2())
                        .addMigrations(migration2To3())
                        .addMigrations(migration3To4())
                        .addMigrations(migration4To5())
                        .addMigrations(migration5To6())
                        .addMigrations(migration6To7())
                        .addMigrations(migration7To8())

                    // Room opens the generated UsersDb_Impl with the migrations above
                    val database: UsersDb = builder.build()
                    instance = database

                    // secure_delete makes SQLite overwrite deleted content instead of leaving it
                    // in free pages. The returned rows are read and discarded, then the cursor is
                    // closed. It runs on the open helper, as the callers may be on the main thread.
                    val cursor = instance!!.openHelper.writableDatabase.query(SimpleSQLiteQuery("PRAGMA secure_delete = TRUE"))
                    // The values read are not used; the loops only step through the cursor's
                    // result.
                    while (cursor.moveToNext()) {
                        for (i in 0 until cursor.count) {
                            cursor.getString(i)
                        }
                    }
                    // Closed here once the rows have been stepped through, inside the lock.
                    cursor.close()
                }
            }

            // Cannot be null here, since the shown code never sets instance back to null and
            // either the first check saw a value or the block assigned one.
            return instance!!
        }

        // Adds the column only when selecting it fails, i.e. when the table doesn't have it yet
        private fun addColumn(db: SupportSQLiteDatabase, table: String, column: String, type: String) {
            // With LIMIT 0 the query returns no rows but still fails if the column is missing. Any
            // exception leads to ALTER, so a missing table makes ALTER throw in turn. Example: the
            // 5→6 step on a PushToken without the column runs ALTER TABLE `PushToken` ADD COLUMN
            // lastDeviceRegistrationUpdateSuccess TEXT.
            try {
                db.query("SELECT $column FROM `$table` LIMIT 0").close()
            } catch (e: Exception) {
                db.execSQL("ALTER TABLE `$table` ADD COLUMN $column $type")
            }
        }
    }
}
