/*
 * Defines the Room database that stores RelayRecord rows and exposes its DAO. The companion builds
 * one shared instance lazily with double-checked locking, using the context from
 * SynoContextProvider.
 */
package com.zalvono.sylibx.syhttp3.relay.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import com.zalvono.sylibx.syhttp3.relay.RelayRecord

@Database(entities = [RelayRecord::class], version = 1, exportSchema = false)
internal abstract class RelayRoomDatabase : RoomDatabase() {

    abstract fun relayRecordDao(): RelayRecordDao

    companion object {
        private const val NAME = "relayRecord.db"

        private var instance: RelayRoomDatabase? = null

        fun getInstance(): RelayRoomDatabase? {
            val context = SynoContextProvider.get()
            if (instance == null) {
                synchronized(RelayRoomDatabase::class) {
                    // Checked again under the lock because another thread may have built the
                    // instance while this one waited.
                    if (instance == null) {
                        instance =
                            Room.databaseBuilder(context, RelayRoomDatabase::class.java, NAME)
                                .build()
                    }
                }
            }
            return instance
        }
    }
}
