/*
 * Parses a JSON object into a Section. It reads the header fields with empty-string or zero
 * defaults, constructs the Section from them, and then fills its items according to type and
 * title. Section and radio-broadcast types hold leaf content: Series for the two series titles,
 * Advert for the advert title, and MediaItem for every other title. Tab and tabs types hold child
 * entries, each decoded as a full Section, so sections can nest. Any other type leaves items as
 * the constructor set them.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.Advert
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Section
import com.solmetec.turningpoint.models.Series
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class SectionDeserializer : JsonDeserializer<Section> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Section {
        json?.asJsonObject?.let {
            // A missing or null title becomes "", which falls through to the MediaItem branch for
            // leaf types.
            val title = if (it.has("title"))
                if (!it.get("title").isJsonNull) it.get("title").asString else ""
            else ""
            val type = if (it.has("type"))
                if (!it.get("type").isJsonNull) it.get("type").asString else ""
            else ""
            val subtitle = if (it.has("subtitle"))
                if (!it.get("subtitle").isJsonNull) it.get("subtitle").asString else ""
            else ""
            val bspOnly = if (it.has("bsp_only"))
                if (!it.get("bsp_only").isJsonNull) it.get("bsp_only").asInt else 0
            else 0
            val premiumOnly = if (it.has("premium_only"))
                if (!it.get("premium_only").isJsonNull) it.get("premium_only").asInt else 0
            else 0
            val itemCount = if (it.has("item_count"))
                if (!it.get("item_count").isJsonNull) it.get("item_count").asInt else 0
            else 0
            val itemsTotal = if (it.has("items_total"))
                if (!it.get("items_total").isJsonNull) it.get("items_total").asInt else 0
            else 0

            // The constructor takes itemsTotal before itemCount, which is the reverse of the order
            // the two are read above.
            val newSection =
                Section(type, title, subtitle, bspOnly, premiumOnly, itemsTotal, itemCount)
            val itemsArray = it.getAsJsonArray("items")
            // One list is shared by every branch below, and each branch assigns it to newSection
            // only after its loop completes.
            val itemsList = arrayListOf<Any>()

            // The type decides between leaf content and nested sections, while the title only
            // refines the leaf case.
            when (type) {
                Section.ItemType.SECTION.type, Section.ItemType.RADIO_BROADCAST.type -> {
                    if (title == Section.SectionTitle.SERIES.title || title == Section.SectionTitle.CURRENT_SERIES.title) {
                        for (item in itemsArray) {
                            itemsList.add(globalGson.fromJson(item, Series::class.java))
                        }
                        newSection.items = itemsList
                    } else if (title == Section.SectionTitle.ADVERT.title) {
                        for (item in itemsArray) {
                            itemsList.add(globalGson.fromJson(item, Advert::class.java))
                        }
                        newSection.items = itemsList
                    } else {
                        for (item in itemsArray) {
                            itemsList.add(globalGson.fromJson(item, MediaItem::class.java))
                        }
                        newSection.items = itemsList
                    }
                }
                // Every child of a tab is decoded as a Section in its own right, with its own type
                // and items.
                Section.ItemType.TAB.type, Section.ItemType.TABS.type -> {
                    for (item in itemsArray) {
                        itemsList.add(globalGson.fromJson(item, Section::class.java))
                    }
                    newSection.items = itemsList
                }
            }

            // Returning from inside let exits deserialize directly, so the fallback below runs
            // only when json is null.
            return newSection
        }

        // For null input, a placeholder section with blank strings and zero flags and counts is
        // returned, and its items are not assigned here.
        return Section("", "", "", 0, 0, 0, 0)
    }
}
