/*
 * Keeps one shared Room database of battery history rows and hands out its DAO. getInstance builds
 * it lazily from the application context under a lock on the companion, and every caller gets that
 * same instance.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.database

import android.annotation.SuppressLint
import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import entity.BatteryHistoryEntity
import dao.BatteryHistoryDao

@Database(
    entities = [
        BatteryHistoryEntity::class,
    ],
    version = 1,
)
abstract class BatteryHistoryDB : RoomDatabase() {
    abstract fun batteryHistoryDao(): BatteryHistoryDao

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: BatteryHistoryDB? = null

        @JvmStatic
        fun getInstance(context: Context): BatteryHistoryDB {
            // Double-checked locking: the unlocked read skips the lock once the database exists,
            // and the second read inside the lock stops two racing threads from each building one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room
                    .databaseBuilder(
                        context.applicationContext,
                        BatteryHistoryDB::class.java,
                        "battery_history"
                    )
                    .allowMainThreadQueries()
                    .build().also {
                        INSTANCE = it
                    }
            }
        }
    }
}
