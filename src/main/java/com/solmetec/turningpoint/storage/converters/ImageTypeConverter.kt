/*
 * Room type converter that stores an ImageTypes value as JSON text through the shared globalGson
 * and parses it back into an ImageTypes object.
 */
package com.solmetec.turningpoint.storage.converters

import androidx.room.TypeConverter
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.ImageTypes

class ImageTypeConverter {

    companion object {

        @TypeConverter
        @JvmStatic
        fun fromImageTypes(imageTypes: ImageTypes?): String {
            return globalGson.toJson(imageTypes)
        }

        @TypeConverter
        @JvmStatic
        fun toImageTypes(json: String?): ImageTypes? {
            // Gson writes a null value as the text null and returns null for null input or that
            // text, so null survives the round trip.
            return globalGson.fromJson(json, ImageTypes::class.java)
        }
    }
}
