/*
 * Room type converter that stores a list of AVItem as JSON text through the shared globalGson and
 * parses it back using the itemsListAVItemType token.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.network.deserializer.itemsListAVItemType

class AVItemsConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun fromAVItems(avItems: ArrayList<AVItem>?): String {
            // A null list is written as an empty JSON array, so it reads back as an empty list,
            // not null.
            return globalGson.toJson(avItems ?: arrayListOf<AVItem>())
        }

        @TypeConverter
        @JvmStatic
        fun toAVItems(json: String): ArrayList<AVItem> {
            return globalGson.fromJson(json, itemsListAVItemType)
        }
    }
}
