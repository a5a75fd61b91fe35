/*
 * Builds a SearchResponse from a JSON object in two steps. Status and count fields are read first,
 * defaulting to false, an empty string or zero. Then each entry of the items array is mapped to a
 * concrete model by its "type" string. Devotions become DevotionItem; articles and news become
 * ArticleItem; radio, TV, audio and video broadcasts become AVItem; and series become SeriesItem.
 * Entries of any other type are skipped, so items can be shorter than the source array. Results
 * are appended in array order, giving one mixed list.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.SearchResponse
import com.solmetec.turningpoint.models.SeriesItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.text.ParseException

class SearchDeserializer : JsonDeserializer<SearchResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SearchResponse {
        val searchResponse = SearchResponse()

        json?.asJsonObject?.let {
            // success is false both when the key is missing and when it holds JSON null.
            searchResponse.success = if (it.has("success"))
                if (!it.get("success").isJsonNull) it.get("success").asBoolean else false
            else false

            searchResponse.message = if (it.has("message"))
                if (!it.get("message").isJsonNull) it.get("message").asString else ""
            else ""

            searchResponse.itemCount = if (it.has("item_count"))
                if (!it.get("item_count").isJsonNull) it.get("item_count").asInt else 0
            else 0

            searchResponse.itemsTotal = if (it.has("items_total"))
                if (!it.get("items_total").isJsonNull) it.get("items_total").asInt else 0
            else 0

            val itemsArray = it.itemsOrEmpty()
            // Each element is read with asJsonObject, so every entry of the array must be a JSON
            // object.
            for (item in itemsArray) {
                val itemId = item.asJsonObject.get("id")?.asString
                if (itemId == "135") {

                    System.out.print("it is")
                }
                try {
                    // The type is matched against MediaType titles by exact, case-sensitive string
                    // equality.
                    var type = item.asJsonObject.get("type").asString;

                    if (type == MediaType.Devotions.title) {
                        searchResponse.items.add(globalGson.fromJson(item, DevotionItem::class.java))
                    } else if (type == MediaType.Article.title || type == MediaType.News.title) {
                        searchResponse.items.add(globalGson.fromJson(item, ArticleItem::class.java))
                    } else if (type == MediaType.RadioBroadcast.title || type == MediaType.TvBroadcast.title || type == MediaType.Audio.title || type == MediaType.Video.title) {
                        searchResponse.items.add(globalGson.fromJson(item, AVItem::class.java))
                    } else if (type == MediaType.Series.title) {
                        searchResponse.items.add(globalGson.fromJson(item, SeriesItem::class.java))
                    }
                } catch (exc: ParseException) {
                    // Only java.text.ParseException is caught here. Any other exception raised
                    // while reading an entry propagates out of deserialize.
                    exc.printStackTrace()
                }
            }
        }

        return searchResponse
    }
}
