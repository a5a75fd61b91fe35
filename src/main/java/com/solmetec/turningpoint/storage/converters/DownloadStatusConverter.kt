/*
 * Room type converter that stores DownloadStatus as its enum ordinal, so reordering the enum's
 * constants changes what stored numbers mean.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import com.solmetec.turningpoint.features.download.DownloadStatus

class DownloadStatusConverter {
    companion object {

        @TypeConverter
        @JvmStatic
        fun fromStatus(status: DownloadStatus?): Int {
            // Null is stored as -1, which getOrNull in toStatus turns back into null, as it does
            // any out-of-range ordinal.
            return status?.ordinal ?: -1
        }

        @TypeConverter
        @JvmStatic
        fun toStatus(ordinal: Int): DownloadStatus? {
            return DownloadStatus.values().getOrNull(ordinal)
        }
    }
}
