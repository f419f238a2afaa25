package it.aruba.mobile.loginManager.userDb

import android.app.ActivityManager
import android.content.Context
import o.JsonIncludePropertiesValue
import o.JsonManagedReference
import o.JsonView
import o.ObjectIdGeneratorsIntSequenceGenerator
import o.ObjectIdGeneratorsNone
import o.SimpleObjectIdResolver
import o.canConvertToInt
import o.canConvertToLong
import o.doubleValue
import o.findPath
import o.fromBoolean
import o.index
import o.onClosedSend
import o.setFirstBaselineToTopHeight

abstract class UsersDb : ObjectIdGeneratorsIntSequenceGenerator() {

    abstract fun readTypedObject(): onClosedSend

    companion object {
        private var instance: UsersDb? = null

        /**
         * Changing this name opens a different database file, leaving existing data behind.
         */
        private const val DB_NAME: String = "users"

        /**
         * Each migration is built with its start and end version, here 1 and 2. The chain 1 to 8
         * has no gaps.
         */
        private val MIGRATION_1_2 = object : SimpleObjectIdResolver(1, 2) {
            override fun extraCallbackWithResult(value: doubleValue) {
                // IF NOT EXISTS keeps this step from failing when a table is already present.
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `FallbackUsersAuthState` (" + "`accountName` TEXT NOT NULL, " + "`authState` TEXT, "
                    + "PRIMARY KEY(`accountName`)" + ")")
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `LastUser` (" + "`id` INTEGER NOT NULL, " + "`usermail` TEXT NOT NULL, " + "`lastMessageListTimestamp` TEXT NOT NULL, "
                    + "PRIMARY KEY(`id`)" + ")")
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `PushToken` (" + "`usermail` TEXT NOT NULL, " + "`pushTokenSentToServer` TEXT, "
                    + "PRIMARY KEY(`usermail`)" + ")")
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `Auth2FAPushToken` (" + "`usermail` TEXT NOT NULL, " + "`pushTokenSentToServer` TEXT, "
                    + "PRIMARY KEY(`usermail`)" + ")")
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `AccountDto` (" + "`type` TEXT, " + "`status` TEXT, " + "`expireDate` TEXT, " + "`automaticRenew` INTEGER NOT NULL, "
                    + "`name` TEXT, " + "`surname` TEXT, " + "`taxcode` TEXT, " + "`usermail` TEXT NOT NULL, " + "`mobile` TEXT, " + "`vat` TEXT, "
                    + "`size` INTEGER NOT NULL, " + "`quota` INTEGER NOT NULL, " + "`archiveSize` INTEGER, " + "`archiveQuota` INTEGER, "
                    + "`storageSize` INTEGER, " + "`storageQuota` INTEGER, " + "`fileSize` INTEGER, " + "`fileQuota` INTEGER, " + "`maxAttachment` INTEGER, "
                    + "`maxSingleAttachmentSize` INTEGER, " + "`maxAttachmentsSize` INTEGER, " + "`mailDaily` INTEGER NOT NULL, " + "`smsDaily` INTEGER NOT NULL, "
                    + "`fatturazione` INTEGER NOT NULL, " + "`archive` INTEGER NOT NULL, " + "`newsletter` INTEGER NOT NULL, " + "`sharing` INTEGER NOT NULL, "
                    + "`consSost` INTEGER NOT NULL, " + "PRIMARY KEY(`usermail`)" + ")")
                // The autoincrement id lets one usermail hold several rows here. The other tables
                // keep one row per key.
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `UsersNotificationCenter` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ", " + "`usermail` TEXT NOT NULL, "
                    + "`cookieCode` TEXT NOT NULL" + ")")
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `UserWarning` (" + "`usermail` TEXT NOT NULL, " + "`warning` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`usermail`)" + ")")
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `UsersLastUsedTime` (" + "`usermail` TEXT NOT NULL, " + "`lastUsedTime` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`usermail`)" + ")")
            }
        }

        private val MIGRATION_2_3 = object : SimpleObjectIdResolver(2, 3) {
            override fun extraCallbackWithResult(value: doubleValue) {
                // Columns added by ALTER TABLE are nullable. SQLite refuses an added NOT NULL
                // column that has no non-null default. Example: salesChannel becomes ALTER TABLE
                // `AccountDto` ADD COLUMN salesChannel TEXT.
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

        private val MIGRATION_3_4 = object : SimpleObjectIdResolver(3, 4) {
            override fun extraCallbackWithResult(value: doubleValue) {
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `UserAsked2FA` (" + "`usermail` TEXT NOT NULL, " + "`asked` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`usermail`)" + ")")
            }
        }

        private val MIGRATION_4_5 = object : SimpleObjectIdResolver(4, 5) {
            override fun extraCallbackWithResult(value: doubleValue) {
                addColumn(value, "AccountDto", "isLegalPersonDeleted", "INTEGER")
                addColumn(value, "AccountDto", "businessName", "TEXT")
                addColumn(value, "AccountDto", "cancellationDate", "TEXT")

                // UserWarning, created in version 2, is removed together with its rows.
                value.onActivityLayout("DROP TABLE IF EXISTS `UserWarning`")
            }
        }

        private val MIGRATION_5_6 = object : SimpleObjectIdResolver(5, 6) {
            override fun extraCallbackWithResult(value: doubleValue) {
                // Only PushToken gets this column; Auth2FAPushToken keeps its version 2 layout.
                addColumn(value, "PushToken", "lastDeviceRegistrationUpdateSuccess", "TEXT")
            }
        }

        private val MIGRATION_6_7 = object : SimpleObjectIdResolver(6, 7) {
            override fun extraCallbackWithResult(value: doubleValue) {
                value.onActivityLayout(
                    "CREATE TABLE IF NOT EXISTS `TrackingConsent` (`usermail` TEXT NOT NULL, `alreadySent` INTEGER, `tempValue` INTEGER, PRIMARY KEY(`usermail`))")
            }
        }

        private val MIGRATION_7_8 = object : SimpleObjectIdResolver(7, 8) {
            override fun extraCallbackWithResult(value: doubleValue) {
                // AccountDto rows are dropped and not copied, so MailboxInfo starts empty and is
                // keyed by username rather than usermail.
                value.onActivityLayout("DROP TABLE IF EXISTS `AccountDto`")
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
                value.onActivityLayout(query3)
            }
        }


        fun getInstance() = instance

        fun migration1To2() = MIGRATION_1_2
        fun migration2To3() = MIGRATION_2_3
        fun migration3To4() = MIGRATION_3_4
        fun migration4To5() = MIGRATION_4_5
        fun migration5To6() = MIGRATION_5_6
        fun migration6To7() = MIGRATION_6_7
        fun migration7To8() = MIGRATION_7_8

        fun build(context: Context): UsersDb {

            if (instance == null) {
                // Later calls skip the lock and return the cached instance; getInstance() gives
                // null until this block has run once.
                synchronized(this) {
                    // The application context is used so the cached database never holds on to an
                    // Activity or other short-lived context.
                    val builder = ObjectIdGeneratorsNone.extraCallback(context.applicationContext, UsersDb::class.java, DB_NAME)
                        .onActivityLayout(migration1To2())
                        .onActivityLayout(migration2To3())
                        .onActivityLayout(migration3To4())
                        .onActivityLayout(migration4To5())
                        .onActivityLayout(migration5To6())
                        .onActivityLayout(migration6To7())
                        .onActivityLayout(migration7To8())

                    // Query and transaction executors fall back on each other, or on the IO executor
                    val queryExecutor = builder.ICustomTabsService
                    // Both null: one IO executor serves both roles. One set: it is copied to the
                    // other. Both set: neither changes. After this block ICustomTabsService is
                    // never null, so the requireNotNull calls on it below always pass.
                    if (queryExecutor == null && builder.readTypedObject == null) {
                        val ioExecutor = setFirstBaselineToTopHeight.extraCallbackWithResult()
                        builder.readTypedObject = ioExecutor
                        builder.ICustomTabsService = ioExecutor
                    } else if (queryExecutor != null && builder.readTypedObject == null) {
                        builder.readTypedObject = queryExecutor
                    } else if (queryExecutor == null) {
                        builder.ICustomTabsService = builder.readTypedObject
                    }

                    // Any version in builder.asBinder that also appears in
                    // builder.ICustomTabsCallback_Parcel stops the build with
                    // IllegalArgumentException.
                    val migrationVersions = builder.asBinder
                    if (migrationVersions != null) {
                        for (version in migrationVersions) {
                            if (builder.ICustomTabsCallback_Parcel.contains(version)) {
                                throw IllegalArgumentException(
                                    "Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: $version")
                            }
                        }
                    }

                    var factory: canConvertToLong.extraCallbackWithResult? = builder.onUnminimized ?: findPath()
                    if (factory != null) {
                        // A positive extraCallbackWithResult wraps the factory with timeout, unit
                        // and executor. It needs asInterface to be non-null and
                        // ICustomTabsCallback to be set.
                        if (builder.extraCallbackWithResult > 0L) {
                            require(builder.asInterface != null) { "Cannot create auto-closing database for an in-memory database." }
                            val autoCloseTimeout = builder.extraCallbackWithResult
                            val autoCloseTimeUnit = requireNotNull(builder.ICustomTabsCallback)
                            val autoCloseExecutor = requireNotNull(builder.ICustomTabsService)
                            factory = JsonManagedReference(factory, JsonIncludePropertiesValue(autoCloseTimeout, autoCloseTimeUnit, autoCloseExecutor))
                        }
                        val copyFromAssetPath = builder.onMessageChannelReady
                        if (copyFromAssetPath != null || builder.onRelationshipValidationResult != null || builder.onMinimized != null) {
                            require(builder.asInterface != null) { "Cannot create from asset or file for an in-memory database." }
                            // Exactly one source is allowed. For example, onMessageChannelReady
                            // and onMinimized both set gives a count of 2, and require fails.
                            val configurationCount = (if (copyFromAssetPath == null) 0 else 1) +
                                (if (builder.onRelationshipValidationResult == null) 0 else 1) +
                                (if (builder.onMinimized != null) 1 else 0)
                            require(configurationCount == 1) {
                                "More than one of createFromAsset(), createFromInputStream(), and createFromFile() were called on this Builder, but the database can only be created using one of the three configurations."
                            }
                            factory = fromBoolean(builder.onMessageChannelReady, builder.onRelationshipValidationResult, builder.onMinimized, factory)
                        }
                    } else {
                        // With no factory, the requireNotNull below throws
                        // IllegalArgumentException.
                        factory = null
                    }
                    requireNotNull(factory)

                    if (builder.getInterfaceDescriptor != null) {
                        // Once getInterfaceDescriptor is set, access000 must also be set, or the
                        // build fails.
                        val queryCallbackExecutor = requireNotNull(builder.access000)
                        val queryCallback = requireNotNull(builder.getInterfaceDescriptor)
                        factory = JsonView(factory, queryCallbackExecutor, queryCallback)
                    }

                    val appContext = builder.onNavigationEvent
                    // AUTOMATIC journal mode turns into WAL unless the device is low on RAM
                    var journalMode = builder.onWarmupCompleted
                    if (journalMode == ObjectIdGeneratorsIntSequenceGenerator.onActivityResized.AUTOMATIC) {
                        // When the lookup gives no ActivityManager, TRUNCATE is used as well.
                        val manager = appContext.getSystemService("activity") as? ActivityManager
                        journalMode = if (manager != null && !ObjectIdGeneratorsIntSequenceGenerator.onActivityResized.aJU_(manager)) {
                            ObjectIdGeneratorsIntSequenceGenerator.onActivityResized.WRITE_AHEAD_LOGGING
                        } else {
                            ObjectIdGeneratorsIntSequenceGenerator.onActivityResized.TRUNCATE
                        }
                    }

                    val configuration = index(
                        appContext,
                        builder.asInterface,
                        factory,
                        builder.ICustomTabsCallbackDefault,
                        builder.onPostMessage,
                        builder.onActivityLayout,
                        journalMode,
                        requireNotNull(builder.ICustomTabsService),
                        requireNotNull(builder.readTypedObject),
                        builder.ICustomTabsCallbackStubProxy,
                        builder.access100,
                        builder.onActivityResized_4,
                        builder.ICustomTabsCallback_Parcel,
                        builder.onMessageChannelReady,
                        builder.onRelationshipValidationResult,
                        builder.onMinimized,
                        builder.onTransact,
                        builder.writeTypedObject,
                        builder.extraCallback)

                    val database: UsersDb = ObjectIdGeneratorsNone.onActivityResized(builder.ICustomTabsCallbackStub, "_Impl")
                    database.extraCallback(configuration)
                    instance = database

                    // secure_delete makes SQLite overwrite deleted content instead of leaving it
                    // in free pages. The returned rows are read and discarded, then the cursor is
                    // closed.
                    val cursor = instance!!.aJR_(canConvertToInt("PRAGMA secure_delete = TRUE"))
                    while (cursor.moveToNext()) {
                        for (i in 0 until cursor.count) {
                            cursor.getString(i)
                        }
                    }
                    cursor.close()
                }
            }

            return instance!!
        }

        // Adds the column only when selecting it fails, i.e. when the table doesn't have it yet
        private fun addColumn(db: doubleValue, table: String, column: String, type: String) {
            try {
                db.onActivityLayout("SELECT $column FROM `$table`")
            } catch (e: Exception) {
                // Any failure of the SELECT leads here. If the column already exists, ALTER TABLE
                // throws and the migration fails.
                db.onActivityLayout("ALTER TABLE `$table` ADD COLUMN $column $type")
            }
        }
    }
}
