/*
 * Turns one JSON object into a SeriesItem by parsing it twice: once as a MediaItem that is passed
 * to copy on the new SeriesItem, and once for the nested obj key as a Series. The search_type key
 * then decides the nested series type.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.SearchType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.models.copy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

class SeriesItemDeserializer: JsonDeserializer<SeriesItem> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type, context: JsonDeserializationContext
    ): SeriesItem {
        val mediaItem = globalGson.fromJson(json, MediaItem::class.java)
        val seriesItem = SeriesItem()
        seriesItem.copy(mediaItem)
        // When obj is missing, get returns null and Gson's fromJson gives null, so the type
        // assignment below is skipped.
        seriesItem.obj = globalGson.fromJson(json?.asJsonObject?.get("obj"),Series::class.java)
        json?.asJsonObject?.let {
            if (it.getAsJsonObject().has("search_type") && !it.getAsJsonObject().get("search_type").isJsonNull) {
                seriesItem.searchType = try {
                    globalGson.fromJson(it.getAsJsonObject().get("search_type"),SearchType::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
            }
            // This must run after searchType is read; it overrides any type parsed inside obj, and
            // a null or non-radio searchType gives TV_SERIES.
            seriesItem.obj?.type = if (seriesItem.searchType == SearchType.RadioSeries) SeriesType.RADIO_SERIES else SeriesType.TV_SERIES
        }
        return seriesItem
    }
}
