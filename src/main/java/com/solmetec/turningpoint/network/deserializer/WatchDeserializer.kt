/*
 * Turns a watch-page JSON response into a Watch. It reads success, message, item_count and
 * items_total, and uses a fixed default for any that is missing or null. It then goes through the
 * section elements and chooses a parse type by each element's title string. Each recognised
 * section is parsed by globalGson with the matching ItemsSection token and stored under its
 * SectionTitle key. Any other title is ignored.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.pages.Watch
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WatchDeserializer : JsonDeserializer<Watch> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Watch {

        // Starts from a default Watch, so a null json gives that default. A non-object element
        // makes asJsonObject throw.
        val watch = Watch()
        json?.asJsonObject?.apply {

            // A present, non-null value that is not a primitive makes asBoolean throw. The false
            // default covers only a missing key or JSON null.
            watch.success = if (has("success") && !get("success").isJsonNull) {
                get("success").asBoolean
            } else {
                false
            }

            watch.message = if (has("message") && !get("message").isJsonNull) {
                get("message").asString
            } else {
                ""
            }

            watch.itemCount = if (has("item_count") && !get("item_count").isJsonNull) {
                get("item_count").asInt
            } else {
                0
            }

            watch.itemsTotal = if (has("items_total") && !get("items_total").isJsonNull) {
                get("items_total").asInt
            } else {
                0
            }

            val sections = itemsOrEmpty()

            // Every element must be an object with a non-null string title. Otherwise asJsonObject
            // or asString throws, and the whole Watch fails to parse.
            sections.forEach {
                // Titles must match SectionTitle.title exactly, including case. For example, a
                // section titled like FEATURED goes to itemsSectionAVItemType, and a title that
                // matches none of the three branches is dropped.
                when {
                    it.asJsonObject.get("title").asString == Watch.SectionTitle.FEATURED.title -> {
                        // sections is nullable. If it is null, every set is skipped and the parsed
                        // sections are lost without any error.
                        watch.sections?.set(
                            Watch.SectionTitle.FEATURED, globalGson.fromJson(it, itemsSectionAVItemType)
                        )
                    }
                    it.asJsonObject.get("title").asString == Watch.SectionTitle.WATCH_TABS.title -> {
                        watch.sections?.set(
                            Watch.SectionTitle.WATCH_TABS, globalGson.fromJson(it, itemsSectionWatchTabType)
                        )
                    }
                    it.asJsonObject.get("title").asString == Watch.SectionTitle.SERIES.title -> {
                        watch.sections?.set(
                            Watch.SectionTitle.SERIES, globalGson.fromJson(it, itemsSectionSeriesType)
                        )
                    }
                }
            }
        }
        // Fields left unset by the JSON keep the defaults from the Watch constructor.
        return watch
    }
}
