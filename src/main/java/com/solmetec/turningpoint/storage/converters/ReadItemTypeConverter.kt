/*
 * Room type converter that stores ReadItemType as a nullable ordinal, keeping null as a database
 * null.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import com.solmetec.turningpoint.models.ReadItem.ReadItemType

class ReadItemTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun fromReadItemType(readItemType: ReadItemType?): Int? {
            return readItemType?.ordinal
        }

        @TypeConverter
        @JvmStatic
        fun toReadItemType(ordinal: Int?): ReadItemType? {
            return if (ordinal == null) {
                null
            } else {
                // Plain indexing throws ArrayIndexOutOfBoundsException for an ordinal outside the
                // enum; for example, 5 with three constants throws instead of returning null.
                ReadItemType.values()[ordinal]
            }
        }
    }
}
