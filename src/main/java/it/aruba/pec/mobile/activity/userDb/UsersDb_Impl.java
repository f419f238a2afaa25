/*
 * Sets up a database with two tables, UsersOtp and UsersAuthState, each keyed by a required
 * accountName, and hands out one shared UsersDao. createOpenHelper wraps an anonymous callback and
 * two hash strings in an OpenHelperDelegate, then builds the helper from the configuration's
 * factory, context and name. The callback creates or drops the tables, checks the schema against
 * what TableInfo.read finds, and forwards create, open and destructive-migration events to every
 * entry of mCallbacks. On open it records the database before notifying any listener.
 * createInvalidationTracker watches the same two tables, and requiredConverters reports the
 * converters that UsersDao_Impl needs.
 */
package it.aruba.pec.mobile.activity.userDb;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o.DbUtil;
import o.InvalidationTracker;
import o.OpenHelper;
import o.OpenHelperDelegate;
import o.TableInfo;
import o.UsersDao;
import o.UsersDao_Impl;
import o.Database;
import o.DatabaseConfiguration;

@SuppressWarnings("deprecation")
public final class UsersDb_Impl extends UsersDb {
  /**
   * Declared volatile so that the double-checked locking in usersDao() hands other threads a fully
   * built DAO.
   */
  private volatile UsersDao _userDao;

  @Override
  public OpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first of the two strings after the callback is the same text that createAllTables stores
    // in room_master_table, so changing one without the other makes them differ.
    final OpenHelperDelegate _openDelegate = new OpenHelperDelegate(configuration, new OpenHelperDelegate.Callback(1) {
      @Override
      public void createAllTables(Database _db) {
        // accountName is a NOT NULL primary key, so each table holds at most one row per account.
        // IF NOT EXISTS lets this statement run on a file that already has the table without
        // raising an error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersOtp` (`accountName` TEXT NOT NULL, `otpData` TEXT, PRIMARY KEY(`accountName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UsersAuthState` (`accountName` TEXT NOT NULL, `authState` TEXT, PRIMARY KEY(`accountName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this id, so running the method again
        // overwrites that row instead of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a2f7380cf8c8cb19444b7a2e13b6ae5')");
      }

      @Override
      public void dropAllTables(Database _db) {
        // Only the two data tables are dropped and room_master_table is kept. The listeners are
        // then told of the destructive migration with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `UsersOtp`");
        _db.execSQL("DROP TABLE IF EXISTS `UsersAuthState`");
        // The null check skips the loop when no callback list is set; onCreate and onOpen use the
        // same guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(Database _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(Database _db) {
        // Both assignments come before the loop, so the database is already recorded when each
        // onOpen listener runs.
        mDatabase = _db;
        setDatabase(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(Database _db) {
        DbUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(Database _db) {
      }

      @Override
      public OpenHelperDelegate.ValidationResult onValidateSchema(Database _db) {
        // The expected layout mirrors the CREATE statement: accountName carries true and 1 for its
        // NOT NULL primary key, and otpData carries false and 0 as a nullable plain column.
        // Neither table has foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsUsersOtp = new HashMap<String, TableInfo.Column>(2);
        _columnsUsersOtp.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 1, null, 1));
        _columnsUsersOtp.put("otpData", new TableInfo.Column("otpData", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsersOtp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsersOtp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsersOtp = new TableInfo("UsersOtp", _columnsUsersOtp, _foreignKeysUsersOtp, _indicesUsersOtp);
        final TableInfo _existingUsersOtp = TableInfo.read(_db, "UsersOtp");
        // On the first mismatch the method returns false with the expected and the found
        // descriptions, and UsersAuthState is never checked.
        if (! _infoUsersOtp.equals(_existingUsersOtp)) {
          return new OpenHelperDelegate.ValidationResult(false, "UsersOtp(it.aruba.pec.mobile.activity.userDb.UsersOtp).\n"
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
        if (! _infoUsersAuthState.equals(_existingUsersAuthState)) {
          return new OpenHelperDelegate.ValidationResult(false, "UsersAuthState(it.aruba.pec.mobile.activity.userDb.UsersAuthState).\n"
                  + " Expected:\n" + _infoUsersAuthState + "\n"
                  + " Found:\n" + _existingUsersAuthState);
        }
        // This is reached only when both tables match their expected layouts.
        return new OpenHelperDelegate.ValidationResult(true, null);
      }
    }, "9a2f7380cf8c8cb19444b7a2e13b6ae5", "cafd761a6005e782503cf12b03727d0e");
    final OpenHelper.Configuration _sqliteConfig = OpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openDelegate)
        .build();
    // configuration.openHelperFactory decides which helper class is built, and configuration.name
    // sets the database it opens.
    final OpenHelper _helper = configuration.openHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so only the two base tables named below are tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UsersOtp","UsersAuthState");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> requiredConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The map is keyed by the DAO class, with the list that UsersDao_Impl itself reports.
    _typeConvertersMap.put(UsersDao.class, UsersDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UsersDao usersDao() {
    // The fast path reads the volatile field without locking. The second null check inside the
    // lock keeps two racing threads from each building a DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UsersDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
