/*
 * Carries out each RelayRecordDao call by binding RelayRecord fields to SQLite statements and
 * reading rows back into RelayRecord objects. The insert adapter and the two delete statements are
 * built once against the given RoomDatabase and reused. Each delete statement is acquired per call
 * and released in a finally block. Every write runs in its own transaction, marked successful only
 * after the statement completes, so a throw while binding or executing rolls it back. Column order
 * in the INSERT, the bind indexes and the RelayRecord constructor arguments in getAll must all
 * line up.
 */
package com.zalvono.sylibx.syhttp3.relay.room;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.zalvono.sylibx.syhttp3.relay.RelayRecord;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelayRecordDao_Impl implements RelayRecordDao {
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE. Inserting a record whose server_id, is_https, network_type and
  // wifi_ssid match an existing row replaces that whole row.
  private final EntityInsertionAdapter<RelayRecord> __insertionAdapterOfRelayRecord;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RelayRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelayRecord = new EntityInsertionAdapter<RelayRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `relay_record` (`server_id`,`is_https`,`network_type`,`wifi_ssid`,`real_url`,`connectivity`,`server_id2`,`finger_prints`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelayRecord value) {
        // The table declares server_id and wifi_ssid NOT NULL with no default, so binding null to
        // either makes SQLite abort the insert even under OR REPLACE.
        if (value.getServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServerId());
        }
        // Booleans are stored as 1 or 0, and getAll turns any non-zero value back into true.
        final int _tmp = value.isHttps() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getNetworkType());
        if (value.getWifiSsid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWifiSsid());
        }
        if (value.getRealUrlString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRealUrlString());
        }
        stmt.bindLong(6, value.getConnectivity());
        if (value.getServerId2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServerId2());
        }
        if (value.getFingerPrints() == null) {
          stmt.bindNull(8);
        } else {
          // All fingerprints are kept in one TEXT column rather than one row per entry.
          stmt.bindString(8, value.getFingerPrints());
        }
        // update_time is the value RelayUtil.getLatestRelayRecord ranks records by, taking the
        // largest.
        stmt.bindLong(9, value.getUpdateTime());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relay_record WHERE server_id = ? AND is_https = ? AND network_type = ? AND wifi_ssid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relay_record";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RelayRecord relayRecord) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRelayRecord.insert(relayRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String serverId, final boolean isHttps, final int networkType,
      final String wifiSsid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if another caller is using
    // it. The release in finally returns it for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Indexes 1 to 4 follow the order of the ? marks. A null binds NULL, and "= NULL" matches no
    // row in SQL, so such a call deletes nothing.
    if (serverId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverId);
    }
    _argIndex = 2;
    final int _tmp = isHttps ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, networkType);
    _argIndex = 4;
    if (wifiSsid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wifiSsid);
    }
    __db.beginTransaction();
    try {
      // Removes at most one row, because the four matched columns form the primary key. The count
      // of changed rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Empties the table in one statement; the table and its schema stay.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RelayRecord> getAll() {
    final String _sql = "SELECT * FROM relay_record";
    // A pooled query object with no arguments, released in finally along with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop, so the column order of SELECT *
      // does not matter. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfIsHttps = CursorUtil.getColumnIndexOrThrow(_cursor, "is_https");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "network_type");
      final int _cursorIndexOfWifiSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_ssid");
      final int _cursorIndexOfRealUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "real_url");
      final int _cursorIndexOfConnectivity = CursorUtil.getColumnIndexOrThrow(_cursor, "connectivity");
      final int _cursorIndexOfServerId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id2");
      final int _cursorIndexOfFingerPrints = CursorUtil.getColumnIndexOrThrow(_cursor, "finger_prints");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      // Pre-sized to the row count; an empty table gives an empty list, never null.
      final List<RelayRecord> _result = new ArrayList<RelayRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RelayRecord _item;
        final String _tmpServerId;
        // server_id and wifi_ssid are NOT NULL in the schema, but every TEXT column is read the
        // same null-aware way.
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final boolean _tmpIsHttps;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsHttps);
        _tmpIsHttps = _tmp != 0;
        final int _tmpNetworkType;
        _tmpNetworkType = _cursor.getInt(_cursorIndexOfNetworkType);
        final String _tmpWifiSsid;
        if (_cursor.isNull(_cursorIndexOfWifiSsid)) {
          _tmpWifiSsid = null;
        } else {
          _tmpWifiSsid = _cursor.getString(_cursorIndexOfWifiSsid);
        }
        final String _tmpRealUrlString;
        if (_cursor.isNull(_cursorIndexOfRealUrlString)) {
          _tmpRealUrlString = null;
        } else {
          _tmpRealUrlString = _cursor.getString(_cursorIndexOfRealUrlString);
        }
        final int _tmpConnectivity;
        _tmpConnectivity = _cursor.getInt(_cursorIndexOfConnectivity);
        final String _tmpServerId2;
        if (_cursor.isNull(_cursorIndexOfServerId2)) {
          _tmpServerId2 = null;
        } else {
          _tmpServerId2 = _cursor.getString(_cursorIndexOfServerId2);
        }
        final String _tmpFingerPrints;
        if (_cursor.isNull(_cursorIndexOfFingerPrints)) {
          _tmpFingerPrints = null;
        } else {
          _tmpFingerPrints = _cursor.getString(_cursorIndexOfFingerPrints);
        }
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // Arguments follow RelayRecord's constructor: the four key columns first, then real_url,
        // connectivity, server_id2, finger_prints and update_time.
        _item = new RelayRecord(_tmpServerId,_tmpIsHttps,_tmpNetworkType,_tmpWifiSsid,_tmpRealUrlString,_tmpConnectivity,_tmpServerId2,_tmpFingerPrints,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps straight to TEXT or INTEGER, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
