/*
 * Builds a DevotionItem in two steps. The shared fields come from MediaDeserializer and are passed
 * to copy. Then the same object's "obj" is parsed as Devotional, and "search_type" is read when
 * present.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.Devotional
import com.solmetec.turningpoint.models.copy
import com.solmetec.turningpoint.models.SearchType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type

class DevotionItemDeserializer : JsonDeserializer<DevotionItem> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DevotionItem? {
        // The incoming typeOfT and context are passed straight through to MediaDeserializer.
        val mediaItem = MediaDeserializer().deserialize(json, typeOfT, context)
        return DevotionItem().apply {
            copy(mediaItem)
            // Inside this block json is the non-null JsonObject, shadowing the parameter; a null
            // element skips both obj and searchType.
            json?.asJsonObject?.let { json ->
                obj = globalGson.fromJson(json["obj"], Devotional::class.java)
                if (json.asJsonObject?.has("search_type") == true &&
                    json.asJsonObject["search_type"].isJsonNull == false) {
                    // A value that fails to parse as SearchType becomes null instead of failing
                    // the whole item; an absent or JSON-null key leaves searchType unchanged.
                    searchType = try {
                        globalGson.fromJson(json.asJsonObject["search_type"], SearchType::class.java)
                    } catch (exception: JsonSyntaxException) {
                        // Unknown search type, leave it empty.
                        null
                    }
                }
            }
        }
    }
}
