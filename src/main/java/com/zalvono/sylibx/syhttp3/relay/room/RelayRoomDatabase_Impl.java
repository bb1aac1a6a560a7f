/*
 * Opens the SQLite file behind the relay database and checks it against the single relay_record
 * table the DAO expects. Room calls createOpenHelper when the database is built. On first open the
 * delegate creates the tables, and on later opens it validates the existing table. onOpen then
 * stores the database handle and starts invalidation tracking. The DAO is created on first request
 * and shared by all callers, and clearAllTables empties the table without dropping it.
 */
package com.zalvono.sylibx.syhttp3.relay.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelayRoomDatabase_Impl extends RelayRoomDatabase {
  // Volatile, so the unlocked read in relayRecordDao sees a fully built DAO that another thread
  // published.
  private volatile RelayRecordDao _relayRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate describes schema version 1, and RoomOpenHelper calls its methods for create,
    // open, validation and migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the four fields of RelayRecordKey, so each combination of id, scheme,
        // network type and Wi-Fi name has at most one row. Only real_url, server_id2 and
        // finger_prints may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relay_record` (`server_id` TEXT NOT NULL, `is_https` INTEGER NOT NULL, `network_type` INTEGER NOT NULL, `wifi_ssid` TEXT NOT NULL, `real_url` TEXT, `connectivity` INTEGER NOT NULL, `server_id2` TEXT, `finger_prints` TEXT, `update_time` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `is_https`, `network_type`, `wifi_ssid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema's identity string, which matches the first hash given to
        // RoomOpenHelper below. Room compares this string on later opens to detect a file made by
        // a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aef0bf74e392694c1e118fe2336d733c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped and every registered callback is
        // told, after which Room creates it again, empty.
        _db.execSQL("DROP TABLE IF EXISTS `relay_record`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first, and the tracker is set up on the same handle before any user
        // callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's standard step before a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL flag and primary-key position. For example,
        // server_id is key column 1 and wifi_ssid is key column 4, while 0 marks a non-key column.
        final HashMap<String, TableInfo.Column> _columnsRelayRecord = new HashMap<String, TableInfo.Column>(9);
        _columnsRelayRecord.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("is_https", new TableInfo.Column("is_https", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("network_type", new TableInfo.Column("network_type", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("wifi_ssid", new TableInfo.Column("wifi_ssid", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("real_url", new TableInfo.Column("real_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("connectivity", new TableInfo.Column("connectivity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("server_id2", new TableInfo.Column("server_id2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("finger_prints", new TableInfo.Column("finger_prints", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelayRecord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelayRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRelayRecord = new HashSet<TableInfo.Index>(0);
        // Built from the entity with no foreign keys or indices, then compared with what the file
        // actually holds. Any difference in columns, types, nullability or key order returns a
        // failed result carrying both descriptions, and Room fails the open with it.
        final TableInfo _infoRelayRecord = new TableInfo("relay_record", _columnsRelayRecord, _foreignKeysRelayRecord, _indicesRelayRecord);
        final TableInfo _existingRelayRecord = TableInfo.read(_db, "relay_record");
        if (! _infoRelayRecord.equals(_existingRelayRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "relay_record(com.zalvono.sylibx.syhttp3.relay.RelayRecord).\n"
                  + " Expected:\n" + _infoRelayRecord + "\n"
                  + " Found:\n" + _existingRelayRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aef0bf74e392694c1e118fe2336d733c", "9a8bbae383762f5a910fed7ee41634a6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so invalidation covers relay_record alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "relay_record");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread; otherwise the delete runs in a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `relay_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending changes into the main
      // file. VACUUM, which SQLite refuses inside a transaction, then shrinks the file, but only
      // when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO to its converter list, which is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RelayRecordDao.class, RelayRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this method and getAutoMigrations both return empty
    // collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public RelayRecordDao relayRecordDao() {
    // Double-checked locking: once the DAO exists the fast path skips the lock, and the second
    // check under the lock stops two threads from each creating one.
    if (_relayRecordDao != null) {
      return _relayRecordDao;
    } else {
      synchronized(this) {
        if(_relayRecordDao == null) {
          _relayRecordDao = new RelayRecordDao_Impl(this);
        }
        return _relayRecordDao;
      }
    }
  }
}
