/*
 * Room DAO giving coroutine access to the series table: insert-or-replace, lookups by id and by
 * status, and deletion by entity or by id.
 */
package com.solmetec.turningpoint.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solmetec.turningpoint.models.Series

@Dao
interface SeriesItemDao {

    /**
     * A series with an existing primary key replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(series: Series)

    @Query("SELECT * FROM series")
    suspend fun getAll(): Array<Series>

    /**
     * Returns null when no series has this id.
     */
    @Query("SELECT * FROM series WHERE id = :id")
    suspend fun getWithId(id: String): Series?

    @Query("SELECT * FROM series WHERE id = :id AND status = :status")
    suspend fun getWithIdAndStatus(id: String, status: Int): Series?

    @Query("SELECT * FROM series WHERE status = :status")
    suspend fun allDownloadedSeriesItems(status: Int): Array<Series>

    /**
     * Delete matches the row by the entity's primary key.
     */
    @Delete
    suspend fun delete(series: Series)

    /**
     * Deleting an id that is not stored affects no rows.
     */
    @Query("DELETE FROM series WHERE id = :id")
    suspend fun delete(id: String)
}
