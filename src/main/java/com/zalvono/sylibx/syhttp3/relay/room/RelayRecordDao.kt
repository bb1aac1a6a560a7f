/*
 * Room maps these methods to SQL on relay_record. insert overwrites any row with the same four key
 * columns, delete must match all four key columns, and getAll returns every row, leaving filtering
 * to callers.
 */
package com.zalvono.sylibx.syhttp3.relay.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalvono.sylibx.syhttp3.relay.RelayRecord

@Dao
internal interface RelayRecordDao {
    @Query("SELECT * FROM relay_record")
    fun getAll(): List<RelayRecord>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(relayRecord: RelayRecord)

    @Query("DELETE FROM relay_record WHERE server_id = :serverId AND is_https = :isHttps AND network_type = :networkType AND wifi_ssid = :wifiSsid")
    fun delete(serverId: String, isHttps: Boolean, networkType: Int, wifiSsid: String)

    @Query("DELETE FROM relay_record")
    fun deleteAll()
}
