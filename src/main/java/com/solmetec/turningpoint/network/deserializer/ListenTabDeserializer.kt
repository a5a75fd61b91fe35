/*
 * Turns one listen-tab JSON object into a ListenTab. Scalar fields are copied with empty or zero
 * defaults, then the items array is split into sections keyed by each item's title. The three
 * broadcast sections are parsed by globalGson as itemsSectionAVItemType and the advert section as
 * itemsSectionAdvertType, so one ListenTab holds at most four sections. It follows the same
 * pattern as ListenDeserializer, with different section titles.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.pages.ListenTab
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ListenTabDeserializer : JsonDeserializer<ListenTab> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): ListenTab {
        val listenTab = ListenTab()

        if (null != json) {
            // Gson's asJsonObject throws for a non-object element such as an array or primitive,
            // so a caller must pass an object or null.
            json.asJsonObject?.apply {
                listenTab.type = if (has("type")) if(!get("type").isJsonNull) get("type").asString else "" else ""
                listenTab.title = if (has("title")) if (!get("title").isJsonNull) get("title").asString else "" else ""
                listenTab.subtitle = if (has("subtitle")) if(!get("subtitle").isJsonNull) get("subtitle").asString else "" else ""
                // bsp_only and premium_only are read as integers rather than booleans, and a
                // missing or JSON null value gives 0.
                listenTab.bspOnly = if (has("bsp_only")) if(!get("bsp_only").isJsonNull) get("bsp_only").asInt else 0 else 0
                listenTab.premiumOnly = if (has("premium_only")) if(!get("premium_only").isJsonNull) get("premium_only").asInt else 0 else 0
                listenTab.itemCount = if (has("item_count")) if (!get("item_count").isJsonNull) get("item_count").asInt else 0 else 0
                listenTab.itemsTotal = if (has("items_total")) if (!get("items_total").isJsonNull) get("items_total").asInt else 0 else 0

                val items = itemsOrEmpty()
                items.forEach {
                    // ListenTab::title.name resolves to the key "title". Items whose title matches
                    // none of the four SectionTitle values are dropped, and a later item with the
                    // same title replaces the earlier one.
                    when (it.asJsonObject!![ListenTab::title.name].asString) {
                        ListenTab.SectionTitle.FEATURED_BROADCASTS.title -> {
                            listenTab.sections[ListenTab.SectionTitle.FEATURED_BROADCASTS] = globalGson.fromJson(it, itemsSectionAVItemType)
                        }
                        ListenTab.SectionTitle.CURRENT_BROADCASTS.title -> {
                            listenTab.sections[ListenTab.SectionTitle.CURRENT_BROADCASTS] = globalGson.fromJson(it, itemsSectionAVItemType)
                        }
                        ListenTab.SectionTitle.BROADCAST_SCHEDULE.title -> {
                            listenTab.sections[ListenTab.SectionTitle.BROADCAST_SCHEDULE] = globalGson.fromJson(it, itemsSectionAVItemType)
                        }
                        ListenTab.SectionTitle.ADVERT.title -> {
                            listenTab.sections[ListenTab.SectionTitle.ADVERT] = globalGson.fromJson(it, itemsSectionAdvertType)
                        }
                    }
                }

            }
        }

        return listenTab
    }
}
