package com.solmetec.turningpoint.storage

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.media.PlaybackProgress
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.storage.converters.AVItemsConverter
import com.solmetec.turningpoint.storage.converters.DateConverter
import com.solmetec.turningpoint.storage.converters.DownloadStatusConverter
import com.solmetec.turningpoint.storage.converters.ImageTypeConverter
import com.solmetec.turningpoint.storage.converters.MediaTypeConverter
import com.solmetec.turningpoint.storage.converters.ReadItemTypeConverter
import com.solmetec.turningpoint.storage.converters.SeriesTypeConverter
import com.solmetec.turningpoint.storage.dao.DevotionItemDao
import com.solmetec.turningpoint.storage.dao.MediaItemDao
import com.solmetec.turningpoint.storage.dao.PlaybackProgressDao
import com.solmetec.turningpoint.storage.dao.SeriesItemDao

/**
 * The Room database file is named "database". The DAO getters are implemented by Room.
 */
@Database(entities = [MediaItem::class, Series::class, DevotionItem::class, PlaybackProgress::class], version = 1)
@TypeConverters(DateConverter::class, MediaTypeConverter::class, SeriesTypeConverter::class, DownloadStatusConverter::class,
        AVItemsConverter::class, ImageTypeConverter::class, ReadItemTypeConverter::class)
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
                val db = Room.databaseBuilder(AndroidApp.context().applicationContext,
                        AppDatabase::class.java,
                        "database").build()
                // Stored before returning, so later reads return it straight from INSTANCE without
                // entering the lock.
                INSTANCE = db
                db
            }
    }
}
