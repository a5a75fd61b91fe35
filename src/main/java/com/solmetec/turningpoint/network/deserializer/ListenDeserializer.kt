/*
 * Builds a Listen page model from a JSON object by hand. Top-level flags and counts are read with
 * defaults first. Then each entry in the items array is routed by its title to one of three Listen
 * sections and parsed by globalGson into that section's type. A null element yields a Listen whose
 * fields keep their constructor values.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.pages.Listen
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ListenDeserializer : JsonDeserializer<Listen> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Listen {
        val listen = Listen()

        if (null != json) {
            json.asJsonObject?.apply {
                // A key that is absent and a key that is JSON null both fall back to false, "" or
                // 0 here and below, so {"item_count": null} gives itemCount 0.
                listen.success = if (has(Listen::success.name))
                    if (!get(Listen::success.name).isJsonNull) get(Listen::success.name).asBoolean else false
                else false

                listen.message = if (has(Listen::message.name))
                    if (!get(Listen::message.name).isJsonNull) get(Listen::message.name).asString else ""
                else ""

                listen.itemCount = if (has("item_count"))
                    if (!get("item_count").isJsonNull) get("item_count").asInt else 0
                else 0

                listen.itemsTotal = if (has("items_total"))
                    if (!get("items_total").isJsonNull) get("items_total").asInt else 0
                else 0

                val items = itemsOrEmpty()
                items.forEach {
                    // Each item must be an object with a title. Titles matching no SectionTitle
                    // are ignored, and a repeated title overwrites the section stored earlier.
                    when (it.asJsonObject!!["title"].asString) {
                        Listen.SectionTitle.FEATURED.title -> {
                            listen.sections[Listen.SectionTitle.FEATURED] = globalGson.fromJson(it, itemsSectionAVItemType)
                        }
                        Listen.SectionTitle.LISTEN_TABS.title -> {
                            listen.sections[Listen.SectionTitle.LISTEN_TABS] = globalGson.fromJson(it, itemsSectionListenTabType)
                        }
                        Listen.SectionTitle.SERIES.title -> {
                            listen.sections[Listen.SectionTitle.SERIES] = globalGson.fromJson(it, itemsSectionSeriesType)
                        }
                    }
                }
            }
        }

        return listen
    }
}
