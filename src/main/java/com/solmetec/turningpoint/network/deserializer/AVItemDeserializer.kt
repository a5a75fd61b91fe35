/*
 * Builds an AVItem from one JSON object in several passes. First the whole element is parsed with
 * globalGson as a MediaItem and handed to copy. Then the nested "obj" is cleaned and parsed as
 * AVMedia, and its URL fields are copied up onto the item. Last, the optional top-level
 * "is_live_broadcast", "search_type" and "user_progress" keys are read. Because copy runs first,
 * every later assignment overrides whatever copy set for the same field.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AVMedia
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.copy
import com.solmetec.turningpoint.models.SearchType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type

class AVItemDeserializer : JsonDeserializer<AVItem> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AVItem {

        // The full element, not just "obj", is parsed as MediaItem, so shared top-level fields
        // come from the outer object.
        val mediaItem = globalGson.fromJson(json, MediaItem::class.java)
        return AVItem().apply {
            copy(mediaItem)
            /**
             *  "series" inside "obj" is not always a json object; when it isn't, drop it so [obj] can be deserialized
             */
            if(json?.asJsonObject?.get("obj")?.asJsonObject?.get("series")?.isJsonObject == false) {
                // This edits the caller's JSON tree in place, so the same tree passed on later no
                // longer has a non-object "series"; when "series" is missing the check above
                // yields null, not false, and nothing is removed.
                json.asJsonObject?.get("obj")?.asJsonObject?.remove("series")
            }
            // A missing or JSON-null "obj" leaves obj null, and the four URL copies below then set
            // null.
            obj = globalGson.fromJson(json?.asJsonObject?.get("obj"), AVMedia::class.java)

            mobileUrl = obj?.mobileUrl
            appM3U8URL = obj?.appM3U8URL
            m3u8Url = obj?.m3u8Url
            captionUrl = obj?.captionUrl
            // Only the key's presence is tested, and an absent key gives false.
            isLiveBroadcast = if(json != null && json.asJsonObject != null && json.asJsonObject.has("is_live_broadcast")) {
                json.asJsonObject["is_live_broadcast"].asBoolean
            } else {
                false
            }
            // When the key is absent or JSON null, searchType is not assigned here and keeps any
            // value copy gave it.
            if (json?.asJsonObject?.has("search_type") == true &&
                json.asJsonObject["search_type"].isJsonNull == false
            ) {
                searchType = try {
                    globalGson.fromJson(json.asJsonObject["search_type"], SearchType::class.java)
                } catch (exception: JsonSyntaxException) {
                    // Unknown search type, leave it empty.
                    null
                }
            }
            if (json?.asJsonObject?.has("user_progress") == true &&
                json.asJsonObject["user_progress"].isJsonNull == false
            ) {
                // A numeric value such as 0.5 becomes 0.5f; absent or null keys leave userProgress
                // as copy set it.
                userProgress = json.asJsonObject["user_progress"].asFloat
            }
        }
    }
}
