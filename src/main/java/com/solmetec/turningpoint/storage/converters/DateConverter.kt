/*
 * Room type converter that stores a Date as its epoch milliseconds.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun fromDate(date: Date?): Long {
            // A null date is stored as 0 and reads back as the epoch, not as null.
            return date?.time ?: 0
        }

        @TypeConverter
        @JvmStatic
        fun toDate(time: Long): Date {
            return Date(time)
        }
    }
}
