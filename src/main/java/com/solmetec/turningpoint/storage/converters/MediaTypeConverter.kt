/*
 * Room type converter that stores MediaType as its enum ordinal, so the column's numbers depend on
 * the enum's declaration order.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import com.solmetec.turningpoint.models.MediaType

class MediaTypeConverter {
    companion object {

        @TypeConverter
        @JvmStatic
        fun fromMediaType(mediaType: MediaType?): Int {
            // Null becomes -1, and getOrNull maps -1 or any unknown ordinal back to null.
            return mediaType?.ordinal ?: -1
        }

        @TypeConverter
        @JvmStatic
        fun toMediaType(ordinal: Int): MediaType? {
            return MediaType.values().getOrNull(ordinal)
        }
    }
}
