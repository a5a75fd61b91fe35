/*
 * Room DAO giving coroutine (suspend) access to the devotionItem table: insert-or-replace, reading
 * every row or one by id, and deleting by entity or by id.
 */
package com.solmetec.turningpoint.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solmetec.turningpoint.models.DevotionItem

@Dao
interface DevotionItemDao {

    /**
     * REPLACE removes the row with the conflicting key and inserts the new one, so saving an
     * existing id overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(devotionItem: DevotionItem)

    @Query("SELECT * FROM devotionItem")
    suspend fun getAll(): Array<DevotionItem>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM devotionItem WHERE id = :id")
    suspend fun getWithId(id: String): DevotionItem?

    @Delete
    suspend fun delete(devotionItem: DevotionItem)

    @Query("DELETE FROM devotionItem WHERE id = :id")
    suspend fun delete(id: String)
}
