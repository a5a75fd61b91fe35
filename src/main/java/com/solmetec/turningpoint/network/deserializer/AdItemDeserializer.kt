/*
 * Builds an AdItem either from the object itself or from the first entry of its "items" array.
 * Base fields and "obj" come from that chosen element, while "media_url" is always read from the
 * outer object.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.Advert
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.copy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class AdItemDeserializer : JsonDeserializer<AdItem> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AdItem? {

        // For "items" holding two objects, the first one is used and the second is ignored; an
        // empty array or no "items" key falls back to the whole element.
        val adElement =
            if (json?.asJsonObject?.has("items") == true && json.asJsonObject["items"].asJsonArray.size() > 0
            ) {
                json.asJsonObject["items"].asJsonArray[0].asJsonObject
            } else {
                json
            }

        return AdItem().apply {
            copy(globalGson.fromJson(adElement, MediaItem::class.java))
            // This reads the outer json rather than adElement, so a "media_url" inside the first
            // "items" entry is not used here.
            if (json?.asJsonObject?.has("media_url") == true) {
                mediaUrl = json.asJsonObject?.get("media_url")?.asString
            }
            // getAsJsonObject fails on a non-object "obj" value, and a missing "obj" yields null
            // input to fromJson.
            obj = globalGson.fromJson(adElement?.asJsonObject?.getAsJsonObject("obj"), Advert::class.java)
        }

    }
}
