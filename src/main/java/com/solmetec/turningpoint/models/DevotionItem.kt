package com.solmetec.turningpoint.models

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index

@Entity(indices = [Index(value = ["id"], unique = true)])
class DevotionItem(
    @Embedded var obj: Devotional? = null,
    @Ignore var searchType: SearchType? = null
) : MediaItem() {

    /**
     * A null id and the "-1" sentinel both count as invalid.
     */
    fun isValid(): Boolean {
        id?.let {
            return it != "-1"
        }
        return false
    }
}
