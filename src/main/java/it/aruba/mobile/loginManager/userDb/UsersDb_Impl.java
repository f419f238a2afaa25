/*
 * Defines, opens and checks the SQLite schema behind UsersDb: eleven tables, each with a
 * single-column primary key, plus the room_master_table row Room reads back to recognise the
 * schema. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops, validates and
 * prepares migration of those tables, and passes create, open and destructive-migration events to
 * every registered RoomDatabase.Callback. The same eleven table names recur in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding or
 * renaming a table means editing all five together. clearAllTables needs the open helper to exist
 * before it runs, and readTypedObject lazily builds one shared onClosedSend bound to this
 * database.
 */
package it.aruba.mobile.loginManager.userDb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import o.onClosedSend;
import o.onClosedSendOnNoWaiterSuspend;

/**
 * Concrete RoomDatabase for UsersDb; the unchecked warnings come from casting the base class's raw
 * mCallbacks list to List<RoomDatabase.Callback> in the delegate hooks.
 */
@SuppressWarnings("unchecked")
public final class UsersDb_Impl extends UsersDb {
  /**
   * Cached result of readTypedObject; volatile so the lock-free read there sees an instance only
   * after its construction under the lock has finished.
   */
  private volatile onClosedSend _usersDao;

  /**
   * Builds the helper for the file named by config.name: RoomOpenHelper gets the schema delegate
   * and two hash strings, the first identical to the identity string createAllTables writes into
   * room_master_table, and it becomes the SQLite callback that runs the delegate's hooks when the
   * file is created, opened or upgraded.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      // Runs for a new file; every statement uses IF NOT EXISTS, so tables already present keep
      // their rows, and each column list must stay identical to the TableInfo expectations in
      // onValidateSchema, or that check reports the table as mismatched.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // UsersOtp, UsersAuthState and FallbackUsersAuthState share one shape: a NOT NULL TEXT
        // accountName key and one nullable TEXT value, so each table holds at most one row per
        // accountName.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersOtp` (`accountName` TEXT NOT NULL, `otpData` TEXT, PRIMARY KEY(`accountName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersAuthState` (`accountName` TEXT NOT NULL, `authState` TEXT, PRIMARY KEY(`accountName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FallbackUsersAuthState` (`accountName` TEXT NOT NULL, `authState` TEXT, PRIMARY KEY(`accountName`))");
        // Keyed by an integer id rather than by usermail, so the schema itself places no limit on
        // rows per address; both TEXT columns reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastUser` (`id` INTEGER NOT NULL, `usermail` TEXT NOT NULL, `lastMessageListTimestamp` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // PushToken and Auth2FAPushToken are keyed by usermail, so a second insert for the same
        // usermail conflicts with the existing row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushToken` (`usermail` TEXT NOT NULL, `pushTokenSentToServer` TEXT, `lastDeviceRegistrationUpdateSuccess` TEXT, PRIMARY KEY(`usermail`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Auth2FAPushToken` (`usermail` TEXT NOT NULL, `pushTokenSentToServer` TEXT, PRIMARY KEY(`usermail`))");
        // Widest table, 42 columns keyed by username; the INTEGER columns marked NOT NULL
        // (automaticRenew, size, quota, and mailDaily through consSost) reject null, while every
        // other INTEGER column here accepts it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MailboxInfo` (`username` TEXT NOT NULL, `type` TEXT, `status` TEXT, `expireDate` TEXT, `cancellationDate` TEXT, `automaticRenew` INTEGER NOT NULL, `name` TEXT, `surname` TEXT, `taxcode` TEXT, `usermail` TEXT NOT NULL, `mobile` TEXT, `vat` TEXT, `size` INTEGER NOT NULL, `quota` INTEGER NOT NULL, `archiveSize` INTEGER, `archiveQuota` INTEGER, `storageSize` INTEGER, `storageQuota` INTEGER, `fileSize` INTEGER, `fileQuota` INTEGER, `maxAttachment` INTEGER, `maxSingleAttachmentSize` INTEGER, `maxAttachmentsSize` INTEGER, `salesChannel` TEXT, `conversionStrategy` INTEGER, `recognitionMethod` TEXT, `recognitionStatus` TEXT, `lastRecognitionModifyDate` TEXT, `a2fStatus` INTEGER, `isLegalPersonDeleted` INTEGER, `businessName` TEXT, `last2faModifyDate` TEXT, `certificationType` TEXT, `lastConversionDate` TEXT, `mailDaily` INTEGER NOT NULL, `smsDaily` INTEGER NOT NULL, `fatturazione` INTEGER NOT NULL, `archive` INTEGER NOT NULL, `newsletter` INTEGER NOT NULL, `sharing` INTEGER NOT NULL, `consSost` INTEGER NOT NULL, `subAccountInfo` TEXT, PRIMARY KEY(`username`))");
        // The only AUTOINCREMENT key, so SQLite hands out id values that never reuse those of
        // deleted rows; usermail carries no uniqueness constraint, so one address may have several
        // cookieCode rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersNotificationCenter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `usermail` TEXT NOT NULL, `cookieCode` TEXT NOT NULL)");
        // UsersLastUsedTime and UserAsked2FA hold one NOT NULL INTEGER per usermail, so any row
        // present always carries a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersLastUsedTime` (`usermail` TEXT NOT NULL, `lastUsedTime` INTEGER NOT NULL, PRIMARY KEY(`usermail`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserAsked2FA` (`usermail` TEXT NOT NULL, `asked` INTEGER NOT NULL, PRIMARY KEY(`usermail`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackingConsent` (`usermail` TEXT NOT NULL, `alreadySent` INTEGER, `tempValue` INTEGER, PRIMARY KEY(`usermail`))");
        // room_master_table keeps one row whose identity string RoomOpenHelper reads back on open
        // to check that the file matches this schema; INSERT OR REPLACE keeps it to a single row
        // if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02dd3fd4aa0e1f0b61cc5ebdb77d2578')");
      }

      // Removes the eleven entity tables while room_master_table stays; IF EXISTS lets it run on a
      // file that lacks some of them, and the callback step is skipped entirely when mCallbacks is
      // null.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UsersOtp`");
        _db.execSQL("DROP TABLE IF EXISTS `UsersAuthState`");
        _db.execSQL("DROP TABLE IF EXISTS `FallbackUsersAuthState`");
        _db.execSQL("DROP TABLE IF EXISTS `LastUser`");
        _db.execSQL("DROP TABLE IF EXISTS `PushToken`");
        _db.execSQL("DROP TABLE IF EXISTS `Auth2FAPushToken`");
        _db.execSQL("DROP TABLE IF EXISTS `MailboxInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `UsersNotificationCenter`");
        _db.execSQL("DROP TABLE IF EXISTS `UsersLastUsedTime`");
        _db.execSQL("DROP TABLE IF EXISTS `UserAsked2FA`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackingConsent`");
        final List _callbacks = UsersDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          // each registered callback hears of the destructive migration
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables for a new file and only relays the event; with mCallbacks null
      // it does nothing.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        final List _callbacks = UsersDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set before any callback runs, so a callback's
      // onOpen can already reach the database through this instance.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        UsersDb_Impl.this.mDatabase = _db;
        UsersDb_Impl.this.internalInitInvalidationTracker(_db);
        final List _callbacks = UsersDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // Before a migration, collects every trigger name from sqlite_master and closes that cursor,
      // and only then drops the matching triggers, so no DROP runs while the scan over
      // sqlite_master is still open.
      @Override
      public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Throws at once if db is null, before any query is issued.
        Intrinsics.checkNotNullParameter(db, "");
        List<String> l = new ArrayList<String>();
        Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        // If reading a row fails, the cursor is closed with that error attached and the same
        // Throwable is rethrown, so a failed scan never reaches the drop loop.
        try {
          while (c.moveToNext()) {
            l.add(c.getString(0));
          }
        } catch (Throwable e) {
          try {
            throw e;
          } finally {
            CloseableKt.closeFinally(c, e);
          }
        }
        // Normal path: the cursor is closed with no cause before any trigger is dropped.
        CloseableKt.closeFinally(c, null);
        // drop the leftover FTS content sync triggers
        for (String triggerName : l) {
          Intrinsics.checkNotNullExpressionValue(triggerName, "");
          // Case-sensitive prefix test (ignoreCase is false): a trigger named
          // room_fts_content_sync_Notes_BEFORE_UPDATE is dropped, while one named audit_log or
          // ROOM_FTS_CONTENT_SYNC_x is kept.
          if (StringsKt.startsWith(triggerName, "room_fts_content_sync_", false)) {
            // IF EXISTS keeps the statement from failing when the trigger is already gone.
            db.execSQL("DROP TRIGGER IF EXISTS ".concat(String.valueOf(triggerName)));
          }
        }
      }

      // Checks the eleven tables in a fixed order: for each it builds the expected TableInfo,
      // reads the live one with TableInfo.read and compares them with equals; the first mismatch
      // returns an invalid result whose message holds the Expected and Found descriptions, so
      // later tables go unchecked, and only when all eleven match does it return valid with a null
      // message.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsersOtp = new HashMap<String, TableInfo.Column>(2);
        // Column arguments begin with name, declared type, not-null flag and primary-key position:
        // accountName is TEXT, NOT NULL and first (1) in the key, while otpData is nullable and
        // outside the key (0), matching the CREATE statement.
        _columnsUsersOtp.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 1, null, 1));
        _columnsUsersOtp.put("otpData", new TableInfo.Column("otpData", "TEXT", false, 0, null, 1));
        // Both sets are empty because the schema declares no foreign keys or indices, so an index
        // added to the file by other means makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsersOtp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsersOtp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsersOtp = new TableInfo("UsersOtp", _columnsUsersOtp, _foreignKeysUsersOtp, _indicesUsersOtp);
        final TableInfo _existingUsersOtp = TableInfo.read(_db, "UsersOtp");
        // A missing table, an extra column, or a changed type, nullability or key position all
        // make the two descriptions unequal.
        if (!_infoUsersOtp.equals(_existingUsersOtp)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersOtp(it.aruba.mobile.loginManager.userDb.UsersOtp).\n"
                  + " Expected:\n" + _infoUsersOtp + "\n"
                  + " Found:\n" + _existingUsersOtp);
        }
        final HashMap<String, TableInfo.Column> _columnsUsersAuthState = new HashMap<String, TableInfo.Column>(2);
        _columnsUsersAuthState.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 1, null, 1));
        _columnsUsersAuthState.put("authState", new TableInfo.Column("authState", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsersAuthState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsersAuthState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsersAuthState = new TableInfo("UsersAuthState", _columnsUsersAuthState, _foreignKeysUsersAuthState, _indicesUsersAuthState);
        final TableInfo _existingUsersAuthState = TableInfo.read(_db, "UsersAuthState");
        if (!_infoUsersAuthState.equals(_existingUsersAuthState)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersAuthState(it.aruba.mobile.loginManager.userDb.UsersAuthState).\n"
                  + " Expected:\n" + _infoUsersAuthState + "\n"
                  + " Found:\n" + _existingUsersAuthState);
        }
        final HashMap<String, TableInfo.Column> _columnsFallbackUsersAuthState = new HashMap<String, TableInfo.Column>(2);
        _columnsFallbackUsersAuthState.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 1, null, 1));
        _columnsFallbackUsersAuthState.put("authState", new TableInfo.Column("authState", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFallbackUsersAuthState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFallbackUsersAuthState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFallbackUsersAuthState = new TableInfo("FallbackUsersAuthState", _columnsFallbackUsersAuthState, _foreignKeysFallbackUsersAuthState, _indicesFallbackUsersAuthState);
        final TableInfo _existingFallbackUsersAuthState = TableInfo.read(_db, "FallbackUsersAuthState");
        if (!_infoFallbackUsersAuthState.equals(_existingFallbackUsersAuthState)) {
          return new RoomOpenHelper.ValidationResult(false, "FallbackUsersAuthState(it.aruba.mobile.loginManager.userDb.FallbackUsersAuthState).\n"
                  + " Expected:\n" + _infoFallbackUsersAuthState + "\n"
                  + " Found:\n" + _existingFallbackUsersAuthState);
        }
        final HashMap<String, TableInfo.Column> _columnsLastUser = new HashMap<String, TableInfo.Column>(3);
        // LastUser's key is id, so id gets position 1 and both TEXT columns get position 0 with
        // the not-null flag set.
        _columnsLastUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLastUser.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 0, null, 1));
        _columnsLastUser.put("lastMessageListTimestamp", new TableInfo.Column("lastMessageListTimestamp", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastUser = new TableInfo("LastUser", _columnsLastUser, _foreignKeysLastUser, _indicesLastUser);
        final TableInfo _existingLastUser = TableInfo.read(_db, "LastUser");
        if (!_infoLastUser.equals(_existingLastUser)) {
          return new RoomOpenHelper.ValidationResult(false, "LastUser(it.aruba.mobile.loginManager.userDb.LastUser).\n"
                  + " Expected:\n" + _infoLastUser + "\n"
                  + " Found:\n" + _existingLastUser);
        }
        final HashMap<String, TableInfo.Column> _columnsPushToken = new HashMap<String, TableInfo.Column>(3);
        // Here usermail rather than accountName is the key column, at position 1.
        _columnsPushToken.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 1, null, 1));
        _columnsPushToken.put("pushTokenSentToServer", new TableInfo.Column("pushTokenSentToServer", "TEXT", false, 0, null, 1));
        _columnsPushToken.put("lastDeviceRegistrationUpdateSuccess", new TableInfo.Column("lastDeviceRegistrationUpdateSuccess", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushToken = new TableInfo("PushToken", _columnsPushToken, _foreignKeysPushToken, _indicesPushToken);
        final TableInfo _existingPushToken = TableInfo.read(_db, "PushToken");
        if (!_infoPushToken.equals(_existingPushToken)) {
          return new RoomOpenHelper.ValidationResult(false, "PushToken(it.aruba.mobile.loginManager.userDb.PushToken).\n"
                  + " Expected:\n" + _infoPushToken + "\n"
                  + " Found:\n" + _existingPushToken);
        }
        final HashMap<String, TableInfo.Column> _columnsAuth2FAPushToken = new HashMap<String, TableInfo.Column>(2);
        _columnsAuth2FAPushToken.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 1, null, 1));
        _columnsAuth2FAPushToken.put("pushTokenSentToServer", new TableInfo.Column("pushTokenSentToServer", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuth2FAPushToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuth2FAPushToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuth2FAPushToken = new TableInfo("Auth2FAPushToken", _columnsAuth2FAPushToken, _foreignKeysAuth2FAPushToken, _indicesAuth2FAPushToken);
        final TableInfo _existingAuth2FAPushToken = TableInfo.read(_db, "Auth2FAPushToken");
        if (!_infoAuth2FAPushToken.equals(_existingAuth2FAPushToken)) {
          return new RoomOpenHelper.ValidationResult(false, "Auth2FAPushToken(it.aruba.mobile.loginManager.userDb.Auth2FAPushToken).\n"
                  + " Expected:\n" + _infoAuth2FAPushToken + "\n"
                  + " Found:\n" + _existingAuth2FAPushToken);
        }
        // Capacity 42 equals the number of columns put below, one for each column of the
        // MailboxInfo CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMailboxInfo = new HashMap<String, TableInfo.Column>(42);
        _columnsMailboxInfo.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, 1));
        _columnsMailboxInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("expireDate", new TableInfo.Column("expireDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("cancellationDate", new TableInfo.Column("cancellationDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("automaticRenew", new TableInfo.Column("automaticRenew", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("surname", new TableInfo.Column("surname", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("taxcode", new TableInfo.Column("taxcode", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 0, null, 1));
        _columnsMailboxInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("vat", new TableInfo.Column("vat", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("quota", new TableInfo.Column("quota", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("archiveSize", new TableInfo.Column("archiveSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("archiveQuota", new TableInfo.Column("archiveQuota", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("storageSize", new TableInfo.Column("storageSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("storageQuota", new TableInfo.Column("storageQuota", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("fileQuota", new TableInfo.Column("fileQuota", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("maxAttachment", new TableInfo.Column("maxAttachment", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("maxSingleAttachmentSize", new TableInfo.Column("maxSingleAttachmentSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("maxAttachmentsSize", new TableInfo.Column("maxAttachmentsSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("salesChannel", new TableInfo.Column("salesChannel", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("conversionStrategy", new TableInfo.Column("conversionStrategy", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("recognitionMethod", new TableInfo.Column("recognitionMethod", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("recognitionStatus", new TableInfo.Column("recognitionStatus", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("lastRecognitionModifyDate", new TableInfo.Column("lastRecognitionModifyDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("a2fStatus", new TableInfo.Column("a2fStatus", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("isLegalPersonDeleted", new TableInfo.Column("isLegalPersonDeleted", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("businessName", new TableInfo.Column("businessName", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("last2faModifyDate", new TableInfo.Column("last2faModifyDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("certificationType", new TableInfo.Column("certificationType", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("lastConversionDate", new TableInfo.Column("lastConversionDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("mailDaily", new TableInfo.Column("mailDaily", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("smsDaily", new TableInfo.Column("smsDaily", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("fatturazione", new TableInfo.Column("fatturazione", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("archive", new TableInfo.Column("archive", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("newsletter", new TableInfo.Column("newsletter", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("sharing", new TableInfo.Column("sharing", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("consSost", new TableInfo.Column("consSost", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("subAccountInfo", new TableInfo.Column("subAccountInfo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailboxInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailboxInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailboxInfo = new TableInfo("MailboxInfo", _columnsMailboxInfo, _foreignKeysMailboxInfo, _indicesMailboxInfo);
        final TableInfo _existingMailboxInfo = TableInfo.read(_db, "MailboxInfo");
        if (!_infoMailboxInfo.equals(_existingMailboxInfo)) {
          // The message pairs the table name MailboxInfo with the class name MailboxInfoDb, unlike
          // the other tables where both names are the same.
          return new RoomOpenHelper.ValidationResult(false, "MailboxInfo(it.aruba.mobile.loginManager.userDb.MailboxInfoDb).\n"
                  + " Expected:\n" + _infoMailboxInfo + "\n"
                  + " Found:\n" + _existingMailboxInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsUsersNotificationCenter = new HashMap<String, TableInfo.Column>(3);
        // Expected as INTEGER, NOT NULL, key position 1; the AUTOINCREMENT keyword from the CREATE
        // statement is not part of this column description.
        _columnsUsersNotificationCenter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUsersNotificationCenter.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 0, null, 1));
        _columnsUsersNotificationCenter.put("cookieCode", new TableInfo.Column("cookieCode", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsersNotificationCenter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsersNotificationCenter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsersNotificationCenter = new TableInfo("UsersNotificationCenter", _columnsUsersNotificationCenter, _foreignKeysUsersNotificationCenter, _indicesUsersNotificationCenter);
        final TableInfo _existingUsersNotificationCenter = TableInfo.read(_db, "UsersNotificationCenter");
        if (!_infoUsersNotificationCenter.equals(_existingUsersNotificationCenter)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersNotificationCenter(it.aruba.mobile.loginManager.userDb.UsersNotificationCenter).\n"
                  + " Expected:\n" + _infoUsersNotificationCenter + "\n"
                  + " Found:\n" + _existingUsersNotificationCenter);
        }
        final HashMap<String, TableInfo.Column> _columnsUsersLastUsedTime = new HashMap<String, TableInfo.Column>(2);
        // lastUsedTime must read back as INTEGER NOT NULL, so a file where this column allows null
        // fails validation even if every stored value is present.
        _columnsUsersLastUsedTime.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 1, null, 1));
        _columnsUsersLastUsedTime.put("lastUsedTime", new TableInfo.Column("lastUsedTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsersLastUsedTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsersLastUsedTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsersLastUsedTime = new TableInfo("UsersLastUsedTime", _columnsUsersLastUsedTime, _foreignKeysUsersLastUsedTime, _indicesUsersLastUsedTime);
        final TableInfo _existingUsersLastUsedTime = TableInfo.read(_db, "UsersLastUsedTime");
        if (!_infoUsersLastUsedTime.equals(_existingUsersLastUsedTime)) {
          return new RoomOpenHelper.ValidationResult(false, "UsersLastUsedTime(it.aruba.mobile.loginManager.userDb.UsersLastUsedTime).\n"
                  + " Expected:\n" + _infoUsersLastUsedTime + "\n"
                  + " Found:\n" + _existingUsersLastUsedTime);
        }
        final HashMap<String, TableInfo.Column> _columnsUserAsked2FA = new HashMap<String, TableInfo.Column>(2);
        _columnsUserAsked2FA.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 1, null, 1));
        _columnsUserAsked2FA.put("asked", new TableInfo.Column("asked", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAsked2FA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAsked2FA = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAsked2FA = new TableInfo("UserAsked2FA", _columnsUserAsked2FA, _foreignKeysUserAsked2FA, _indicesUserAsked2FA);
        final TableInfo _existingUserAsked2FA = TableInfo.read(_db, "UserAsked2FA");
        if (!_infoUserAsked2FA.equals(_existingUserAsked2FA)) {
          return new RoomOpenHelper.ValidationResult(false, "UserAsked2FA(it.aruba.mobile.loginManager.userDb.UserAsked2FA).\n"
                  + " Expected:\n" + _infoUserAsked2FA + "\n"
                  + " Found:\n" + _existingUserAsked2FA);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackingConsent = new HashMap<String, TableInfo.Column>(3);
        _columnsTrackingConsent.put("usermail", new TableInfo.Column("usermail", "TEXT", true, 1, null, 1));
        // Both are nullable INTEGER columns, so a row may exist for a usermail with neither value
        // set.
        _columnsTrackingConsent.put("alreadySent", new TableInfo.Column("alreadySent", "INTEGER", false, 0, null, 1));
        _columnsTrackingConsent.put("tempValue", new TableInfo.Column("tempValue", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingConsent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackingConsent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackingConsent = new TableInfo("TrackingConsent", _columnsTrackingConsent, _foreignKeysTrackingConsent, _indicesTrackingConsent);
        final TableInfo _existingTrackingConsent = TableInfo.read(_db, "TrackingConsent");
        if (!_infoTrackingConsent.equals(_existingTrackingConsent)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackingConsent(it.aruba.mobile.loginManager.userDb.TrackingConsent).\n"
                  + " Expected:\n" + _infoTrackingConsent + "\n"
                  + " Found:\n" + _existingTrackingConsent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work after migration; the triggers removed in onPreMigrate are not recreated, and
      // nothing in this schema creates them.
      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {}
    }, "02dd3fd4aa0e1f0b61cc5ebdb77d2578", "b19a74a385854159fce983bea2239078");
    // The configuration carries only the context, file name and RoomOpenHelper callback; the
    // concrete SQLite helper comes from the factory inside config, so whoever built that
    // configuration chooses the storage backend.
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _configBuilder.name(config.name);
    _configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Both maps are empty because no table has an FTS shadow table and the schema defines no views;
   * the tracker watches only the names listed, so a table left out of this array could change
   * without notifying observers.
   */
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"UsersOtp","UsersAuthState","FallbackUsersAuthState","LastUser","PushToken","Auth2FAPushToken","MailboxInfo","UsersNotificationCenter","UsersLastUsedTime","UserAsked2FA","TrackingConsent"});
  }

  /**
   * Deletes every row of the eleven tables in one transaction, then checkpoints the write-ahead
   * log and runs VACUUM so freed pages leave the file; table definitions and room_master_table
   * remain.
   */
  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, since the deletes and VACUUM block.
    super.assertNotMainThread();
    // the open helper is a lateinit property of the base class
    final SupportSQLiteOpenHelper _helper = super.getOpenHelper();
    if (_helper == null) {
      Intrinsics.throwUninitializedPropertyAccessException("");
    }
    // The deletes use this writable handle, while the transaction is started and ended through the
    // base class.
    final SupportSQLiteDatabase _db = _helper.getWritableDatabase();
    try {
      super.beginTransaction();
      // With no foreign keys declared, the order of these deletes does not affect the result.
      _db.execSQL("DELETE FROM `UsersOtp`");
      _db.execSQL("DELETE FROM `UsersAuthState`");
      _db.execSQL("DELETE FROM `FallbackUsersAuthState`");
      _db.execSQL("DELETE FROM `LastUser`");
      _db.execSQL("DELETE FROM `PushToken`");
      _db.execSQL("DELETE FROM `Auth2FAPushToken`");
      _db.execSQL("DELETE FROM `MailboxInfo`");
      _db.execSQL("DELETE FROM `UsersNotificationCenter`");
      _db.execSQL("DELETE FROM `UsersLastUsedTime`");
      _db.execSQL("DELETE FROM `UserAsked2FA`");
      _db.execSQL("DELETE FROM `TrackingConsent`");
      // The helper is fetched again with the same uninitialised-property check before success is
      // recorded on its writable database.
      final SupportSQLiteOpenHelper _transactionHelper = super.getOpenHelper();
      if (_transactionHelper == null) {
        Intrinsics.throwUninitializedPropertyAccessException("");
      }
      // marks the transaction as successful
      _transactionHelper.getWritableDatabase().setTransactionSuccessful();
    } finally {
      // The deletes are committed only if setTransactionSuccessful was reached; if any DELETE
      // threw, the rows stay as they were, yet the checkpoint and VACUUM below still run because
      // they sit in finally.
      super.endTransaction();
      // A FULL checkpoint copies the log back into the main file; the returned cursor is closed
      // immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection, for example when clearAllTables is called inside another
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns a new map on each call with onClosedSend.class as its only key, mapped to the class
   * list returned by the static call on onClosedSendOnNoWaiterSuspend.
   */
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(onClosedSend.class, onClosedSendOnNoWaiterSuspend.ICustomTabsCallbackStubProxy());
    return _typeConvertersMap;
  }

  /**
   * Returns a new empty set on each call: this database declares no auto-migration specs.
   */
  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns a new empty list whatever specs are passed in, so no auto-migration takes part in
   * upgrading this database.
   */
  @Override
  public final List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation: the fast path returns the cached instance without locking;
   * otherwise it locks on this and checks again, so two racing threads build only one
   * onClosedSendOnNoWaiterSuspend, and every later caller gets that same instance.
   */
  @Override
  public final onClosedSend readTypedObject() {
    if (_usersDao != null) {
      return _usersDao;
    } else {
      synchronized(this) {
        if(_usersDao == null) {
          _usersDao = new onClosedSendOnNoWaiterSuspend(this);
        }
        return _usersDao;
      }
    }
  }
}
