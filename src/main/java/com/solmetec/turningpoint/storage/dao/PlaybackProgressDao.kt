/*
 * Room DAO for per-user playback progress rows; its calls are blocking, not suspend.
 */
package com.solmetec.turningpoint.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solmetec.turningpoint.media.PlaybackProgress

@Dao
interface PlaybackProgressDao {

    /**
     * REPLACE overwrites an existing row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(playbackProgress: PlaybackProgress)

    /**
     * Update matches by primary key and changes nothing when no such row exists.
     */
    @Update
    fun update(playbackProgress: PlaybackProgress)

    @Query("SELECT * FROM playbackProgress WHERE userId = :userId")
    fun getAll(userId: String): Array<PlaybackProgress>

    /**
     * Returns an array, empty when nothing matches, rather than null.
     */
    @Query("SELECT * FROM playbackProgress WHERE userId = :userId AND mediaId = :mediaId")
    fun getBy(userId: String, mediaId: String): Array<PlaybackProgress>

    @Delete
    fun delete(playbackProgress: PlaybackProgress)

}
