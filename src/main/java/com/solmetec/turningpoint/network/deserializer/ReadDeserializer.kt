/*
 * Builds a Read page model from a JSON response, reading the header fields with defaults and
 * routing each entry of the items list into the page's sections map by its title. Section bodies
 * are decoded by the shared globalGson, each with its own target type.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.pages.Read
import com.solmetec.turningpoint.models.pages.Read.SectionTitle
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ReadDeserializer: JsonDeserializer<Read> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Read {
        // A null json yields a Read with only its constructor defaults.
        val read = Read()
        json?.asJsonObject?.run {
            // Missing or null header fields default to false, the empty string or 0.
            read.success = if (has("success")) get("success").let { if (it.isJsonNull) false else get("success").asBoolean } else false
            read.message = if (has("message")) get("message").let { if (it.isJsonNull) "" else get("message").asString } else ""
            read.itemCount = if (has("item_count")) get("item_count").let { if (it.isJsonNull) 0 else get("item_count").asInt } else 0
            read.itemsTotal = if (has("items_total")) get("items_total").let { if (it.isJsonNull) 0 else get("items_total").asInt } else 0

            val items = itemsOrEmpty()
            items.forEach { item ->
                val title = item.asJsonObject.get("title").asString
                // Only the three known section titles are stored; entries with any other title are
                // skipped, and a repeated title overwrites the earlier section under the same key.
                when (title) {
                    SectionTitle.FEATURED.title -> {
                        read.sections[SectionTitle.FEATURED] = globalGson.fromJson(item, itemsSectionDevotionalType)
                    }
                    SectionTitle.READ_TABS.title -> {
                        read.sections[SectionTitle.READ_TABS] = globalGson.fromJson(item, itemsSectionReadTabType)
                    }
                    SectionTitle.SERIES.title -> {
                        read.sections[SectionTitle.SERIES] = globalGson.fromJson(item, itemsSectionSeriesType)
                    }
                }
            }
        }
        return read
    }
}
