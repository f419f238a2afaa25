package it.aruba.mobile.loginManager.userDb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o.JsonTypeInfo;
import o.ObjectIdGenerators;
import o.ObjectIdGeneratorsIntSequenceGenerator;
import o.Platform_commonKt;
import o.SimpleObjectIdResolver;
import o.WebMessagePortBoundaryInterface;
import o.canConvertToLong;
import o.collectionSizeajY9A;
import o.doubleValue;
import o.getJsonFactory;
import o.getMaxNumPictureInPictureActions;
import o.index;
import o.isGetterEnabled;
import o.onClosedSend;
import o.onClosedSendOnNoWaiterSuspend;

/**
 * Generated database class for UsersDb over eleven tables. The table list appears five times here:
 * create, drop, clear, validation and the tracker list. All five must stay in step.
 */
@SuppressWarnings("unchecked")
public final class UsersDb_Impl extends UsersDb {
  /**
   * Volatile because readTypedObject reads it outside the lock. Without it, another thread could
   * see a reference to a DAO that is not fully constructed.
   */
  private volatile onClosedSend _usersDao;

  @Override
  public final canConvertToLong extraCallbackWithResult(index config) {
    // The open callback holds the schema. The first hash passed at the end of this block must
    // equal the hash written into room_master_table below.
    final ObjectIdGenerators _openCallback = new ObjectIdGenerators(config, new ObjectIdGenerators.onActivityResized(8) {
      @Override
      public final void extraCallbackWithResult(doubleValue _db) {
        // Every statement uses IF NOT EXISTS, so running this against a file that already has the
        // tables does nothing. The column types and NOT NULL flags must match the expected
        // definitions in onPostMessage, or the check after opening fails.
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `UsersOtp` (`accountName` TEXT NOT NULL, `otpData` TEXT, PRIMARY KEY(`accountName`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `UsersAuthState` (`accountName` TEXT NOT NULL, `authState` TEXT, PRIMARY KEY(`accountName`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `FallbackUsersAuthState` (`accountName` TEXT NOT NULL, `authState` TEXT, PRIMARY KEY(`accountName`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `LastUser` (`id` INTEGER NOT NULL, `usermail` TEXT NOT NULL, `lastMessageListTimestamp` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `PushToken` (`usermail` TEXT NOT NULL, `pushTokenSentToServer` TEXT, `lastDeviceRegistrationUpdateSuccess` TEXT, PRIMARY KEY(`usermail`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `Auth2FAPushToken` (`usermail` TEXT NOT NULL, `pushTokenSentToServer` TEXT, PRIMARY KEY(`usermail`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `MailboxInfo` (`username` TEXT NOT NULL, `type` TEXT, `status` TEXT, `expireDate` TEXT, `cancellationDate` TEXT, `automaticRenew` INTEGER NOT NULL, `name` TEXT, `surname` TEXT, `taxcode` TEXT, `usermail` TEXT NOT NULL, `mobile` TEXT, `vat` TEXT, `size` INTEGER NOT NULL, `quota` INTEGER NOT NULL, `archiveSize` INTEGER, `archiveQuota` INTEGER, `storageSize` INTEGER, `storageQuota` INTEGER, `fileSize` INTEGER, `fileQuota` INTEGER, `maxAttachment` INTEGER, `maxSingleAttachmentSize` INTEGER, `maxAttachmentsSize` INTEGER, `salesChannel` TEXT, `conversionStrategy` INTEGER, `recognitionMethod` TEXT, `recognitionStatus` TEXT, `lastRecognitionModifyDate` TEXT, `a2fStatus` INTEGER, `isLegalPersonDeleted` INTEGER, `businessName` TEXT, `last2faModifyDate` TEXT, `certificationType` TEXT, `lastConversionDate` TEXT, `mailDaily` INTEGER NOT NULL, `smsDaily` INTEGER NOT NULL, `fatturazione` INTEGER NOT NULL, `archive` INTEGER NOT NULL, `newsletter` INTEGER NOT NULL, `sharing` INTEGER NOT NULL, `consSost` INTEGER NOT NULL, `subAccountInfo` TEXT, PRIMARY KEY(`username`))");
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row. Ids keep growing even
        // after the table is emptied by a clear.
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `UsersNotificationCenter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `usermail` TEXT NOT NULL, `cookieCode` TEXT NOT NULL)");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `UsersLastUsedTime` (`usermail` TEXT NOT NULL, `lastUsedTime` INTEGER NOT NULL, PRIMARY KEY(`usermail`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `UserAsked2FA` (`usermail` TEXT NOT NULL, `asked` INTEGER NOT NULL, PRIMARY KEY(`usermail`))");
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS `TrackingConsent` (`usermail` TEXT NOT NULL, `alreadySent` INTEGER, `tempValue` INTEGER, PRIMARY KEY(`usermail`))");
        // The master table stays out of the drop and clear lists, so the stored hash survives a
        // clear of all tables.
        _db.onActivityLayout("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps exactly one hash row. The literal must match the
        // first hash passed when the callback is constructed; change both together.
        _db.onActivityLayout("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02dd3fd4aa0e1f0b61cc5ebdb77d2578')");
      }

      @Override
      public final void onActivityResized(doubleValue _db) {
        _db.onActivityLayout("DROP TABLE IF EXISTS `UsersOtp`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `UsersAuthState`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `FallbackUsersAuthState`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `LastUser`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `PushToken`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `Auth2FAPushToken`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `MailboxInfo`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `UsersNotificationCenter`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `UsersLastUsedTime`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `UserAsked2FA`");
        _db.onActivityLayout("DROP TABLE IF EXISTS `TrackingConsent`");
        // The callback list is read only after every table is gone. A null list simply skips the
        // loop.
        final List _callbacks = UsersDb_Impl.this.onPostMessage;
        if (_callbacks != null) {
          // the registered callbacks only validate the database here
          for (ObjectIdGeneratorsIntSequenceGenerator.extraCallbackWithResult _callback : (List<ObjectIdGeneratorsIntSequenceGenerator.extraCallbackWithResult>) _callbacks) {
            WebMessagePortBoundaryInterface.ICustomTabsCallback(_db, "");
          }
        }
      }

      @Override
      public final void onActivityLayout(doubleValue _db) {
        final List _callbacks = UsersDb_Impl.this.onPostMessage;
        if (_callbacks != null) {
          for (ObjectIdGeneratorsIntSequenceGenerator.extraCallbackWithResult _callback : (List<ObjectIdGeneratorsIntSequenceGenerator.extraCallbackWithResult>) _callbacks) {
            WebMessagePortBoundaryInterface.ICustomTabsCallback(_db, "");
          }
        }
      }

      @Override
      public final void extraCallback(doubleValue _db) {
        // The opened database is stored first, so the field is already set when the base-class
        // call and the callbacks below run.
        UsersDb_Impl.this.onNavigationEvent = _db;
        UsersDb_Impl.this.ICustomTabsCallback(_db);
        final List _callbacks = UsersDb_Impl.this.onPostMessage;
        if (_callbacks != null) {
          for (ObjectIdGeneratorsIntSequenceGenerator.extraCallbackWithResult _callback : (List<ObjectIdGeneratorsIntSequenceGenerator.extraCallbackWithResult>) _callbacks) {
            WebMessagePortBoundaryInterface.ICustomTabsCallback(_db, "");
          }
        }
      }

      @Override
      public final void onRelationshipValidationResult(doubleValue db) {
        WebMessagePortBoundaryInterface.ICustomTabsCallback(db, "");
        List<String> l = (List<String>) new Platform_commonKt<String>(0, 1, null);
        // All trigger names are collected and the cursor closed before any DROP runs. This way the
        // schema is not changed while sqlite_master is still being read.
        Cursor c = db.aLj_("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (c.moveToNext()) {
            l.add(c.getString(0));
          }
        } catch (Throwable e) {
          try {
            throw e;
          } finally {
            collectionSizeajY9A.onActivityLayout(c, e);
          }
        }
        collectionSizeajY9A.onActivityLayout(c, null);
        // drop the leftover FTS content sync triggers
        for (String triggerName : (List<String>) ((Platform_commonKt<String>) l).ICustomTabsCallback()) {
          WebMessagePortBoundaryInterface.onActivityLayout(triggerName, "");
          // Triggers whose names lack the prefix are left in place.
          if (getMaxNumPictureInPictureActions.onActivityResized(triggerName, "room_fts_content_sync_", false)) {
            // Trigger names come from sqlite_master and are never null here, so the concat yields
            // a complete DROP statement.
            db.onActivityLayout("DROP TRIGGER IF EXISTS ".concat(String.valueOf(triggerName)));
          }
        }
      }

      @Override
      public final ObjectIdGenerators.extraCallback onPostMessage(doubleValue _db) {
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsUsersOtp = new HashMap<String, getJsonFactory.ICustomTabsCallback>(2);
        // Across all tables, the boolean is true exactly where the CREATE statement says NOT NULL.
        // The fourth argument is 1 only on the primary-key column and 0 elsewhere. Editing the DDL
        // without updating these entries makes validation fail on every open.
        _columnsUsersOtp.put("accountName", new getJsonFactory.ICustomTabsCallback("accountName", "TEXT", true, 1, null, 1));
        _columnsUsersOtp.put("otpData", new getJsonFactory.ICustomTabsCallback("otpData", "TEXT", false, 0, null, 1));
        // No table declares foreign keys or indices, so both sets are empty. Adding either to the
        // DDL requires the matching entries here.
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysUsersOtp = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesUsersOtp = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoUsersOtp = new getJsonFactory("UsersOtp", _columnsUsersOtp, _foreignKeysUsersOtp, _indicesUsersOtp);
        final getJsonFactory _existingUsersOtp = getJsonFactory.extraCallbackWithResult(_db, "UsersOtp");
        if (!_infoUsersOtp.equals(_existingUsersOtp)) {
          return new ObjectIdGenerators.extraCallback(false, "UsersOtp(it.aruba.mobile.loginManager.userDb.UsersOtp).\n"
                  + " Expected:\n" + _infoUsersOtp + "\n"
                  + " Found:\n" + _existingUsersOtp);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsUsersAuthState = new HashMap<String, getJsonFactory.ICustomTabsCallback>(2);
        _columnsUsersAuthState.put("accountName", new getJsonFactory.ICustomTabsCallback("accountName", "TEXT", true, 1, null, 1));
        _columnsUsersAuthState.put("authState", new getJsonFactory.ICustomTabsCallback("authState", "TEXT", false, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysUsersAuthState = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesUsersAuthState = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoUsersAuthState = new getJsonFactory("UsersAuthState", _columnsUsersAuthState, _foreignKeysUsersAuthState, _indicesUsersAuthState);
        final getJsonFactory _existingUsersAuthState = getJsonFactory.extraCallbackWithResult(_db, "UsersAuthState");
        if (!_infoUsersAuthState.equals(_existingUsersAuthState)) {
          return new ObjectIdGenerators.extraCallback(false, "UsersAuthState(it.aruba.mobile.loginManager.userDb.UsersAuthState).\n"
                  + " Expected:\n" + _infoUsersAuthState + "\n"
                  + " Found:\n" + _existingUsersAuthState);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsFallbackUsersAuthState = new HashMap<String, getJsonFactory.ICustomTabsCallback>(2);
        _columnsFallbackUsersAuthState.put("accountName", new getJsonFactory.ICustomTabsCallback("accountName", "TEXT", true, 1, null, 1));
        _columnsFallbackUsersAuthState.put("authState", new getJsonFactory.ICustomTabsCallback("authState", "TEXT", false, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysFallbackUsersAuthState = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesFallbackUsersAuthState = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoFallbackUsersAuthState = new getJsonFactory("FallbackUsersAuthState", _columnsFallbackUsersAuthState, _foreignKeysFallbackUsersAuthState, _indicesFallbackUsersAuthState);
        final getJsonFactory _existingFallbackUsersAuthState = getJsonFactory.extraCallbackWithResult(_db, "FallbackUsersAuthState");
        if (!_infoFallbackUsersAuthState.equals(_existingFallbackUsersAuthState)) {
          return new ObjectIdGenerators.extraCallback(false, "FallbackUsersAuthState(it.aruba.mobile.loginManager.userDb.FallbackUsersAuthState).\n"
                  + " Expected:\n" + _infoFallbackUsersAuthState + "\n"
                  + " Found:\n" + _existingFallbackUsersAuthState);
        }
        // LastUser: id is the integer primary key, and both text columns are NOT NULL, so both are
        // true here.
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsLastUser = new HashMap<String, getJsonFactory.ICustomTabsCallback>(3);
        _columnsLastUser.put("id", new getJsonFactory.ICustomTabsCallback("id", "INTEGER", true, 1, null, 1));
        _columnsLastUser.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 0, null, 1));
        _columnsLastUser.put("lastMessageListTimestamp", new getJsonFactory.ICustomTabsCallback("lastMessageListTimestamp", "TEXT", true, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysLastUser = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesLastUser = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoLastUser = new getJsonFactory("LastUser", _columnsLastUser, _foreignKeysLastUser, _indicesLastUser);
        final getJsonFactory _existingLastUser = getJsonFactory.extraCallbackWithResult(_db, "LastUser");
        if (!_infoLastUser.equals(_existingLastUser)) {
          return new ObjectIdGenerators.extraCallback(false, "LastUser(it.aruba.mobile.loginManager.userDb.LastUser).\n"
                  + " Expected:\n" + _infoLastUser + "\n"
                  + " Found:\n" + _existingLastUser);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsPushToken = new HashMap<String, getJsonFactory.ICustomTabsCallback>(3);
        _columnsPushToken.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 1, null, 1));
        _columnsPushToken.put("pushTokenSentToServer", new getJsonFactory.ICustomTabsCallback("pushTokenSentToServer", "TEXT", false, 0, null, 1));
        _columnsPushToken.put("lastDeviceRegistrationUpdateSuccess", new getJsonFactory.ICustomTabsCallback("lastDeviceRegistrationUpdateSuccess", "TEXT", false, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysPushToken = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesPushToken = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoPushToken = new getJsonFactory("PushToken", _columnsPushToken, _foreignKeysPushToken, _indicesPushToken);
        final getJsonFactory _existingPushToken = getJsonFactory.extraCallbackWithResult(_db, "PushToken");
        if (!_infoPushToken.equals(_existingPushToken)) {
          return new ObjectIdGenerators.extraCallback(false, "PushToken(it.aruba.mobile.loginManager.userDb.PushToken).\n"
                  + " Expected:\n" + _infoPushToken + "\n"
                  + " Found:\n" + _existingPushToken);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsAuth2FAPushToken = new HashMap<String, getJsonFactory.ICustomTabsCallback>(2);
        _columnsAuth2FAPushToken.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 1, null, 1));
        _columnsAuth2FAPushToken.put("pushTokenSentToServer", new getJsonFactory.ICustomTabsCallback("pushTokenSentToServer", "TEXT", false, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysAuth2FAPushToken = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesAuth2FAPushToken = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoAuth2FAPushToken = new getJsonFactory("Auth2FAPushToken", _columnsAuth2FAPushToken, _foreignKeysAuth2FAPushToken, _indicesAuth2FAPushToken);
        final getJsonFactory _existingAuth2FAPushToken = getJsonFactory.extraCallbackWithResult(_db, "Auth2FAPushToken");
        if (!_infoAuth2FAPushToken.equals(_existingAuth2FAPushToken)) {
          return new ObjectIdGenerators.extraCallback(false, "Auth2FAPushToken(it.aruba.mobile.loginManager.userDb.Auth2FAPushToken).\n"
                  + " Expected:\n" + _infoAuth2FAPushToken + "\n"
                  + " Found:\n" + _existingAuth2FAPushToken);
        }
        // The capacity of 42 equals the number of columns put below. That count matches the CREATE
        // statement for MailboxInfo.
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsMailboxInfo = new HashMap<String, getJsonFactory.ICustomTabsCallback>(42);
        _columnsMailboxInfo.put("username", new getJsonFactory.ICustomTabsCallback("username", "TEXT", true, 1, null, 1));
        _columnsMailboxInfo.put("type", new getJsonFactory.ICustomTabsCallback("type", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("status", new getJsonFactory.ICustomTabsCallback("status", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("expireDate", new getJsonFactory.ICustomTabsCallback("expireDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("cancellationDate", new getJsonFactory.ICustomTabsCallback("cancellationDate", "TEXT", false, 0, null, 1));
        // automaticRenew, size, quota and the daily and flag columns further down are NOT NULL
        // integers. Every other integer column here accepts null.
        _columnsMailboxInfo.put("automaticRenew", new getJsonFactory.ICustomTabsCallback("automaticRenew", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("name", new getJsonFactory.ICustomTabsCallback("name", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("surname", new getJsonFactory.ICustomTabsCallback("surname", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("taxcode", new getJsonFactory.ICustomTabsCallback("taxcode", "TEXT", false, 0, null, 1));
        // usermail is NOT NULL but not part of the key. Only username is the primary key of
        // MailboxInfo.
        _columnsMailboxInfo.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 0, null, 1));
        _columnsMailboxInfo.put("mobile", new getJsonFactory.ICustomTabsCallback("mobile", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("vat", new getJsonFactory.ICustomTabsCallback("vat", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("size", new getJsonFactory.ICustomTabsCallback("size", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("quota", new getJsonFactory.ICustomTabsCallback("quota", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("archiveSize", new getJsonFactory.ICustomTabsCallback("archiveSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("archiveQuota", new getJsonFactory.ICustomTabsCallback("archiveQuota", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("storageSize", new getJsonFactory.ICustomTabsCallback("storageSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("storageQuota", new getJsonFactory.ICustomTabsCallback("storageQuota", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("fileSize", new getJsonFactory.ICustomTabsCallback("fileSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("fileQuota", new getJsonFactory.ICustomTabsCallback("fileQuota", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("maxAttachment", new getJsonFactory.ICustomTabsCallback("maxAttachment", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("maxSingleAttachmentSize", new getJsonFactory.ICustomTabsCallback("maxSingleAttachmentSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("maxAttachmentsSize", new getJsonFactory.ICustomTabsCallback("maxAttachmentsSize", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("salesChannel", new getJsonFactory.ICustomTabsCallback("salesChannel", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("conversionStrategy", new getJsonFactory.ICustomTabsCallback("conversionStrategy", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("recognitionMethod", new getJsonFactory.ICustomTabsCallback("recognitionMethod", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("recognitionStatus", new getJsonFactory.ICustomTabsCallback("recognitionStatus", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("lastRecognitionModifyDate", new getJsonFactory.ICustomTabsCallback("lastRecognitionModifyDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("a2fStatus", new getJsonFactory.ICustomTabsCallback("a2fStatus", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("isLegalPersonDeleted", new getJsonFactory.ICustomTabsCallback("isLegalPersonDeleted", "INTEGER", false, 0, null, 1));
        _columnsMailboxInfo.put("businessName", new getJsonFactory.ICustomTabsCallback("businessName", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("last2faModifyDate", new getJsonFactory.ICustomTabsCallback("last2faModifyDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("certificationType", new getJsonFactory.ICustomTabsCallback("certificationType", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("lastConversionDate", new getJsonFactory.ICustomTabsCallback("lastConversionDate", "TEXT", false, 0, null, 1));
        _columnsMailboxInfo.put("mailDaily", new getJsonFactory.ICustomTabsCallback("mailDaily", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("smsDaily", new getJsonFactory.ICustomTabsCallback("smsDaily", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("fatturazione", new getJsonFactory.ICustomTabsCallback("fatturazione", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("archive", new getJsonFactory.ICustomTabsCallback("archive", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("newsletter", new getJsonFactory.ICustomTabsCallback("newsletter", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("sharing", new getJsonFactory.ICustomTabsCallback("sharing", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("consSost", new getJsonFactory.ICustomTabsCallback("consSost", "INTEGER", true, 0, null, 1));
        _columnsMailboxInfo.put("subAccountInfo", new getJsonFactory.ICustomTabsCallback("subAccountInfo", "TEXT", false, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysMailboxInfo = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesMailboxInfo = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoMailboxInfo = new getJsonFactory("MailboxInfo", _columnsMailboxInfo, _foreignKeysMailboxInfo, _indicesMailboxInfo);
        final getJsonFactory _existingMailboxInfo = getJsonFactory.extraCallbackWithResult(_db, "MailboxInfo");
        if (!_infoMailboxInfo.equals(_existingMailboxInfo)) {
          return new ObjectIdGenerators.extraCallback(false, "MailboxInfo(it.aruba.mobile.loginManager.userDb.MailboxInfoDb).\n"
                  + " Expected:\n" + _infoMailboxInfo + "\n"
                  + " Found:\n" + _existingMailboxInfo);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsUsersNotificationCenter = new HashMap<String, getJsonFactory.ICustomTabsCallback>(3);
        // The AUTOINCREMENT id is still reported as NOT NULL with key position 1, like the other
        // primary keys.
        _columnsUsersNotificationCenter.put("id", new getJsonFactory.ICustomTabsCallback("id", "INTEGER", true, 1, null, 1));
        _columnsUsersNotificationCenter.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 0, null, 1));
        _columnsUsersNotificationCenter.put("cookieCode", new getJsonFactory.ICustomTabsCallback("cookieCode", "TEXT", true, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysUsersNotificationCenter = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesUsersNotificationCenter = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoUsersNotificationCenter = new getJsonFactory("UsersNotificationCenter", _columnsUsersNotificationCenter, _foreignKeysUsersNotificationCenter, _indicesUsersNotificationCenter);
        final getJsonFactory _existingUsersNotificationCenter = getJsonFactory.extraCallbackWithResult(_db, "UsersNotificationCenter");
        if (!_infoUsersNotificationCenter.equals(_existingUsersNotificationCenter)) {
          return new ObjectIdGenerators.extraCallback(false, "UsersNotificationCenter(it.aruba.mobile.loginManager.userDb.UsersNotificationCenter).\n"
                  + " Expected:\n" + _infoUsersNotificationCenter + "\n"
                  + " Found:\n" + _existingUsersNotificationCenter);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsUsersLastUsedTime = new HashMap<String, getJsonFactory.ICustomTabsCallback>(2);
        _columnsUsersLastUsedTime.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 1, null, 1));
        _columnsUsersLastUsedTime.put("lastUsedTime", new getJsonFactory.ICustomTabsCallback("lastUsedTime", "INTEGER", true, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysUsersLastUsedTime = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesUsersLastUsedTime = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoUsersLastUsedTime = new getJsonFactory("UsersLastUsedTime", _columnsUsersLastUsedTime, _foreignKeysUsersLastUsedTime, _indicesUsersLastUsedTime);
        final getJsonFactory _existingUsersLastUsedTime = getJsonFactory.extraCallbackWithResult(_db, "UsersLastUsedTime");
        if (!_infoUsersLastUsedTime.equals(_existingUsersLastUsedTime)) {
          return new ObjectIdGenerators.extraCallback(false, "UsersLastUsedTime(it.aruba.mobile.loginManager.userDb.UsersLastUsedTime).\n"
                  + " Expected:\n" + _infoUsersLastUsedTime + "\n"
                  + " Found:\n" + _existingUsersLastUsedTime);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsUserAsked2FA = new HashMap<String, getJsonFactory.ICustomTabsCallback>(2);
        _columnsUserAsked2FA.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 1, null, 1));
        _columnsUserAsked2FA.put("asked", new getJsonFactory.ICustomTabsCallback("asked", "INTEGER", true, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysUserAsked2FA = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesUserAsked2FA = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoUserAsked2FA = new getJsonFactory("UserAsked2FA", _columnsUserAsked2FA, _foreignKeysUserAsked2FA, _indicesUserAsked2FA);
        final getJsonFactory _existingUserAsked2FA = getJsonFactory.extraCallbackWithResult(_db, "UserAsked2FA");
        if (!_infoUserAsked2FA.equals(_existingUserAsked2FA)) {
          return new ObjectIdGenerators.extraCallback(false, "UserAsked2FA(it.aruba.mobile.loginManager.userDb.UserAsked2FA).\n"
                  + " Expected:\n" + _infoUserAsked2FA + "\n"
                  + " Found:\n" + _existingUserAsked2FA);
        }
        final HashMap<String, getJsonFactory.ICustomTabsCallback> _columnsTrackingConsent = new HashMap<String, getJsonFactory.ICustomTabsCallback>(3);
        _columnsTrackingConsent.put("usermail", new getJsonFactory.ICustomTabsCallback("usermail", "TEXT", true, 1, null, 1));
        _columnsTrackingConsent.put("alreadySent", new getJsonFactory.ICustomTabsCallback("alreadySent", "INTEGER", false, 0, null, 1));
        _columnsTrackingConsent.put("tempValue", new getJsonFactory.ICustomTabsCallback("tempValue", "INTEGER", false, 0, null, 1));
        final HashSet<getJsonFactory.extraCallbackWithResult> _foreignKeysTrackingConsent = new HashSet<getJsonFactory.extraCallbackWithResult>(0);
        final HashSet<getJsonFactory.onNavigationEvent> _indicesTrackingConsent = new HashSet<getJsonFactory.onNavigationEvent>(0);
        final getJsonFactory _infoTrackingConsent = new getJsonFactory("TrackingConsent", _columnsTrackingConsent, _foreignKeysTrackingConsent, _indicesTrackingConsent);
        final getJsonFactory _existingTrackingConsent = getJsonFactory.extraCallbackWithResult(_db, "TrackingConsent");
        if (!_infoTrackingConsent.equals(_existingTrackingConsent)) {
          return new ObjectIdGenerators.extraCallback(false, "TrackingConsent(it.aruba.mobile.loginManager.userDb.TrackingConsent).\n"
                  + " Expected:\n" + _infoTrackingConsent + "\n"
                  + " Found:\n" + _existingTrackingConsent);
        }
        // Reached only when all eleven tables matched their expected definitions.
        return new ObjectIdGenerators.extraCallback(true, null);
      }

      @Override
      public final void ICustomTabsCallback(doubleValue _db) {}
    }, "02dd3fd4aa0e1f0b61cc5ebdb77d2578", "b19a74a385854159fce983bea2239078");
    // The builder copies two values from the given config and adds the open callback above. The
    // built configuration is handed back through the config to create the helper this method
    // returns.
    final canConvertToLong.ICustomTabsCallback.extraCallback _configBuilder = canConvertToLong.ICustomTabsCallback.onActivityLayout(config.onActivityLayout);
    _configBuilder.onActivityResized = config.ICustomTabsCallbackStub;
    _configBuilder.ICustomTabsCallback = _openCallback;
    final canConvertToLong.ICustomTabsCallback _sqliteConfig = _configBuilder.extraCallbackWithResult();
    return config.asInterface.ICustomTabsCallback(_sqliteConfig);
  }

  @Override
  public final JsonTypeInfo extraCallbackWithResult() {
    // No shadow tables and no views, so both maps stay empty. Only the eleven names in the array
    // are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new JsonTypeInfo(this, _shadowTablesMap, _viewTables, new String[]{"UsersOtp","UsersAuthState","FallbackUsersAuthState","LastUser","PushToken","Auth2FAPushToken","MailboxInfo","UsersNotificationCenter","UsersLastUsedTime","UserAsked2FA","TrackingConsent"});
  }

  @Override
  public final void onActivityLayout() {
    // The base-class call runs before the helper is even read.
    super.ICustomTabsCallback();
    // the open helper is a lateinit property of the base class
    final canConvertToLong _helper = extraCallbackWithResult;
    if (_helper == null) {
      WebMessagePortBoundaryInterface.extraCallbackWithResult("");
    }
    final doubleValue _db = _helper.onActivityLayout();
    try {
      // If any DELETE throws, the success mark below is skipped. The finally block still ends the
      // transaction, so the tables are not left partly cleared.
      super.extraCallback();
      _db.onActivityLayout("DELETE FROM `UsersOtp`");
      _db.onActivityLayout("DELETE FROM `UsersAuthState`");
      _db.onActivityLayout("DELETE FROM `FallbackUsersAuthState`");
      _db.onActivityLayout("DELETE FROM `LastUser`");
      _db.onActivityLayout("DELETE FROM `PushToken`");
      _db.onActivityLayout("DELETE FROM `Auth2FAPushToken`");
      _db.onActivityLayout("DELETE FROM `MailboxInfo`");
      _db.onActivityLayout("DELETE FROM `UsersNotificationCenter`");
      _db.onActivityLayout("DELETE FROM `UsersLastUsedTime`");
      _db.onActivityLayout("DELETE FROM `UserAsked2FA`");
      _db.onActivityLayout("DELETE FROM `TrackingConsent`");
      // The helper is read again from the field rather than reused from above, and is checked the
      // same way.
      final canConvertToLong _transactionHelper = extraCallbackWithResult;
      if (_transactionHelper == null) {
        WebMessagePortBoundaryInterface.extraCallbackWithResult("");
      }
      // marks the transaction as successful
      _transactionHelper.onActivityLayout().ICustomTabsCallback_Parcel();
    } finally {
      // The transaction is ended before the checkpoint and VACUUM. SQLite rejects VACUUM inside an
      // open transaction.
      super.onNavigationEvent();
      // The checkpoint is run as a query only for its side effect. The cursor is closed at once
      // because its rows are not needed.
      _db.aLj_("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when this check is false, after the rows are gone, so the file can
      // shrink.
      if (!_db.ICustomTabsCallbackDefault()) {
        _db.onActivityLayout("VACUUM");
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> asBinder() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(onClosedSend.class, onClosedSendOnNoWaiterSuspend.ICustomTabsCallbackStubProxy());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends isGetterEnabled>> onPostMessage() {
    final HashSet<Class<? extends isGetterEnabled>> _autoMigrationSpecsSet = new HashSet<Class<? extends isGetterEnabled>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<SimpleObjectIdResolver> extraCallback(
      Map<Class<? extends isGetterEnabled>, isGetterEnabled> autoMigrationSpecs) {
    final List<SimpleObjectIdResolver> _autoMigrations = new ArrayList<SimpleObjectIdResolver>();
    return _autoMigrations;
  }

  @Override
  public final onClosedSend readTypedObject() {
    if (_usersDao != null) {
      return _usersDao;
    } else {
      synchronized(this) {
        if(_usersDao == null) {
          // The DAO is built with this database instance, so it lives exactly as long as the
          // database object.
          _usersDao = new onClosedSendOnNoWaiterSuspend(this);
        }
        return _usersDao;
      }
    }
  }
}
