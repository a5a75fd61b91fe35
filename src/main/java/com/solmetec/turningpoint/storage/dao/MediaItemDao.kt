/*
 * Room DAO for downloaded media rows; its methods are not suspend, so each call blocks the calling
 * thread until the query finishes.
 */
package com.solmetec.turningpoint.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solmetec.turningpoint.models.MediaItem

@Dao
interface MediaItemDao {

    /**
     * REPLACE overwrites any existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaItem: MediaItem)

    @Query("SELECT * FROM MediaItem WHERE offlineMediaPath IS NOT NULL")
    fun allDownloadedMediaItems(): Array<MediaItem>

    /**
     * Returns null when no row matches the id.
     */
    @Query("SELECT * FROM mediaItems WHERE id = :id")
    fun getWithId(id: String): MediaItem?

    @Query("SELECT * FROM mediaItems WHERE id = :id AND status = 1")
    fun getDownloadedMedia(id: String): MediaItem?

    @Delete
    fun delete(mediaItem: MediaItem)

}
