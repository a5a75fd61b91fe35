package com.solmetec.turningpoint.storage

import androidx.room.Room
import androidx.room.RoomDatabase

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.storage.dao.DevotionItemDao
import com.solmetec.turningpoint.storage.dao.MediaItemDao
import com.solmetec.turningpoint.storage.dao.PlaybackProgressDao
import com.solmetec.turningpoint.storage.dao.SeriesItemDao

/**
 * The Room database file is named "database". The DAO getters are implemented by Room.
 */
abstract class AppDatabase: RoomDatabase() {
    abstract fun devotionItemDao(): DevotionItemDao
    abstract fun mediaItemDao(): MediaItemDao
    abstract fun playbackProgressDao(): PlaybackProgressDao
    abstract fun seriesItemDao(): SeriesItemDao

    companion object {
        /**
         * Volatile makes a value written inside the lock visible to threads reading it outside the
         * lock.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        val database: AppDatabase
            get() = INSTANCE ?: synchronized(this) {
                // Uses the application context, so the database keeps no reference to an Activity.
                // INSTANCE is checked again inside the lock, so a thread that waited there reuses
                // the first build instead of opening a second database.
                val db = INSTANCE ?: Room.databaseBuilder(AndroidApp.context().applicationContext,
                        AppDatabase::class.java,
                        "database").build()
                // Stored before returning, so later reads return it straight from INSTANCE without
                // entering the lock.
                INSTANCE = db
                db
            }
    }
}
