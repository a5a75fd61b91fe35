/*
 * Converts a JSON object into a MediaItem for Gson, reading each field by hand so that missing or
 * JSON-null values fall back to defaults instead of failing. Each value is read into a local first
 * and then copied onto the item at the end. Media type and air date are parsed by the shared
 * globalGson instance, with fallbacks when that parse throws.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.DateTimeZone
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Date

class MediaDeserializer : JsonDeserializer<MediaItem> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MediaItem {
        // Created before the null-safe run block, so a null json returns a MediaItem holding only
        // its constructor defaults.
        val item = MediaItem()
        json?.asJsonObject?.run {

            // Numeric ids are turned into strings: 42 becomes "42", while a value such as "abc"
            // makes asInt throw and is read back as the raw string "abc". A missing or null id
            // stays null.
            val id = if (has("id"))
                get("id").let {
                    if (it.isJsonNull) null
                    else try {
                        get("id").asInt.toString()
                    } catch (e: Exception) {
                        get("id").asString
                    }
                }
            else null
            // Missing and null text fields both become the empty string here and in the similar
            // lines below, except img, image and gradientColor, which stay null.
            val title = if (has("title")) get("title").let { if (it.isJsonNull) "" else get("title").asString } else ""
            val subTitle = if (has("subtitle")) get("subtitle").let { if (it.isJsonNull) "" else get("subtitle").asString } else ""
            // Author alone falls back to a fixed name rather than the empty string.
            val author = if (has("author")) get("author").let { if (it.isJsonNull) "Morgan Ellis" else get("author").asString } else "Morgan Ellis"
            val description = if (has("description")) get("description").let { if (it.isJsonNull) "" else get("description").asString } else ""
            val img = if (has("img")) get("img").let { if (it.isJsonNull) null else get("img").asString } else null
            val image = if (has("image")) get("image").let { if (it.isJsonNull) null else get("image").asString } else null
            val mediaUrl = if (has("media_url")) get("media_url").let { if (it.isJsonNull) "" else get("media_url").asString } else ""

            // Null here covers both a missing and a JSON-null type; the Ad default is applied when
            // the item is filled in.
            val type: MediaType? = if (has("type")) {
                if (!get("type").isJsonNull) {
                    try {
                        globalGson.fromJson(get("type"), MediaType::class.java)
                    } catch (e: JsonSyntaxException) {
                        // A type value that globalGson cannot parse does not abort the item; the
                        // choice falls back to whether mediaUrl contains ".mp4".
                        when {
                            !(mediaUrl?.contains(".mp4") != true) -> MediaType.TvBroadcast
                            else -> MediaType.Video
                        }
                    }
                } else null
            } else null

            // The first attempt re-serializes the whole object with org.json and hands the
            // air_date text to globalGson as a DateTimeZone, keeping only its date.
            val airDate: Date? = try {
                if (has("air_date")) {
                    if (!get("air_date").isJsonNull) {
                        globalGson.fromJson(
                            JSONObject(toString()).get("air_date").toString(),
                            DateTimeZone::class.java).date
                    } else null
                } else null
            } catch (e: Exception) {
                // When that attempt throws, a non-empty air_date string is parsed directly as a
                // Date, and an empty string yields the current time.
                if (get("air_date").asString.isNotEmpty()) {
                    globalGson.fromJson(get("air_date"), Date::class.java)
                } else {
                    Date()
                }
            }

            val mediaPlayer = if (has("media_player")) get("media_player").let { if (it.isJsonNull) "" else get("media_player").asString } else ""
            val mediaClass = if (has("media_class")) get("media_class").let { if (it.isJsonNull) "" else get("media_class").asString } else ""
            val mediaLength = if (has("media_length")) get("media_length").let { if (it.isJsonNull) "" else get("media_length").asString } else ""
            val gradientColor = if (has("gradient_color")) get("gradient_color").let { if (it.isJsonNull) null else get("gradient_color").asString } else null
            // is_bsp_only wins when present and non-null; otherwise bsp_only is used, and if
            // neither gives a value the flag stays null.
            val bspOnly = if(has("is_bsp_only") && !get("is_bsp_only").isJsonNull) { get("is_bsp_only").asBoolean } else if(has("bsp_only")) { get("bsp_only")?.let { if (it.isJsonNull) null else get("bsp_only").asBoolean } } else { null }
            val exists = if(has("exists")) { get("exists")?.let { if (it.isJsonNull) false else get("exists").asBoolean ?: false } } else false
            // Delay defaults to 1.0 whether the key is missing or null.
            val delay = if(has("delay")) { get("delay").let { if (it.isJsonNull) 1.0 else get("delay").asDouble ?: 1.0 } } else 1.0

            item.id = id
            item.airDate = airDate
            item.type = type ?: MediaType.Ad // default to Ad Media Type if nil
            item.title = title
            item.subTitle = subTitle
            item.author = author
            item.description = description
            item.img = img
            item.image = image
            item.mediaUrl = mediaUrl
            item.mediaClass = mediaClass
            item.mediaPlayer = mediaPlayer
            item.mediaLength = mediaLength
            item.isBspOnly = bspOnly
            item.exists = exists?: false
            item.gradientColor = gradientColor
            item.delay = delay

        }
        return item
    }
}
