/*
 * Room type converter that stores SeriesType as its enum ordinal, so the column's numbers depend
 * on the enum's declaration order.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import com.solmetec.turningpoint.models.SeriesType

class SeriesTypeConverter {
    companion object {

        @TypeConverter
        @JvmStatic
        fun fromSeriesType(seriesType: SeriesType?): Int {
            // Null is stored as -1, and toSeriesType's getOrNull maps -1 or any other out-of-range
            // value back to null.
            return seriesType?.ordinal ?: -1
        }

        @TypeConverter
        @JvmStatic
        fun toSeriesType(ordinal: Int): SeriesType? {
            return SeriesType.values().getOrNull(ordinal)
        }
    }
}
