/*
 * Turns one watch-tab JSON object into a WatchTab. It fills its scalar fields, using "" or 0 when
 * a key is missing or JSON null. It then goes through the nested section elements and sends each
 * one to globalGson with a type token chosen by its title. Three broadcast titles share the AVItem
 * section type. The advert title uses the Advert section type. Sections with any other title are
 * ignored.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.pages.WatchTab
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WatchTabDeserializer : JsonDeserializer<WatchTab> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WatchTab {

        // Starts from a default WatchTab, so a null json gives it back unchanged. A non-object
        // element makes asJsonObject throw.
        val watchTab = WatchTab()
        json?.asJsonObject?.apply {

            watchTab.type = if (has("type") && !get("type").isJsonNull) {
                get("type").asString
            } else {
                ""
            }

            watchTab.title = if (has("title") && !get("title").isJsonNull) {
                get("title").asString
            } else {
                ""
            }

            watchTab.subtitle = if (has("subtitle") && !get("subtitle").isJsonNull) {
                get("subtitle").asString
            } else {
                ""
            }

            // bsp_only and premium_only are read as Int. A JSON boolean here makes asInt throw,
            // and a missing or null key gives 0.
            watchTab.bspOnly = if (has("bsp_only") && !get("bsp_only").isJsonNull) {
                get("bsp_only").asInt
            } else {
                0
            }

            watchTab.premiumOnly = if (has("premium_only") && !get("premium_only").isJsonNull) {
                get("premium_only").asInt
            } else {
                0
            }

            // item_count and items_total are copied exactly as the server sends them. Nothing here
            // checks them against how many sections were parsed.
            watchTab.itemCount = if (has("item_count") && !get("item_count").isJsonNull) {
                get("item_count").asInt
            } else {
                0
            }

            watchTab.itemsTotal = if (has("items_total") && !get("items_total").isJsonNull) {
                get("items_total").asInt
            } else {
                0
            }

            val sections = itemsOrEmpty()

            // Each section needs a string title. A missing or null title makes get(...).asString
            // throw, and that stops the whole WatchTab parse.
            sections.forEach {

                when {

                    // FEATURED_BROADCASTS, CURRENT_BROADCASTS and BROADCAST_SCHEDULE are all
                    // parsed as ItemsSection<AVItem>. Only the key they are stored under is
                    // different.
                    it.asJsonObject.get("title").asString == WatchTab.SectionTitle.FEATURED_BROADCASTS.title -> {
                        // This set, like every set in the loop, is skipped when sections is null,
                        // and the parsed section is then thrown away.
                        watchTab.sections?.set(
                            WatchTab.SectionTitle.FEATURED_BROADCASTS, globalGson.fromJson(it, itemsSectionAVItemType)
                        )
                    }
                    it.asJsonObject.get("title").asString == WatchTab.SectionTitle.CURRENT_BROADCASTS.title -> {
                        watchTab.sections?.set(
                            WatchTab.SectionTitle.CURRENT_BROADCASTS, globalGson.fromJson(it, itemsSectionAVItemType)
                        )
                    }
                    it.asJsonObject.get("title").asString == WatchTab.SectionTitle.BROADCAST_SCHEDULE.title -> {
                        watchTab.sections?.set(
                            WatchTab.SectionTitle.BROADCAST_SCHEDULE, globalGson.fromJson(it, itemsSectionAVItemType)
                        )
                    }
                    // The advert section uses itemsSectionAdvertType, so its items become Advert
                    // objects and not AVItem.
                    it.asJsonObject.get("title").asString == WatchTab.SectionTitle.ADVERT.title -> {
                        watchTab.sections?.set(
                            WatchTab.SectionTitle.ADVERT, globalGson.fromJson(it, itemsSectionAdvertType)
                        )
                    }
                }
            }
        }
        // Any section title outside the four handled cases leaves no entry in sections.
        return watchTab
    }
}
