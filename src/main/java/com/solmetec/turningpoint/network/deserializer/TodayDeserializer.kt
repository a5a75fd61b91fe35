/*
 * Builds the Today page from a JSON object: top-level status and count fields are read with fixed
 * defaults, then each entry of the sections array is parsed by globalGson into a section keyed by
 * its title. The title, and for the TODAY section the shape of its first item, picks which section
 * type token is used. Info blocks are stored under the INFO_BLOCK title plus a numeric suffix so
 * several can coexist.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.Section
import com.solmetec.turningpoint.models.pages.Today
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class TodayDeserializer: JsonDeserializer<Today> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type, context: JsonDeserializationContext
    ): Today {
        val today = Today()
        json?.asJsonObject?.let {
            // Unlike the Series parsing, absent or JSON-null keys here are written with explicit
            // defaults: false, "", 0, 0 and "".
            today.success = if (it.getAsJsonObject().has("success") && !it.getAsJsonObject().get("success").isJsonNull) {
                it.getAsJsonObject().get("success").asBoolean
            } else false

            today.message =  if (it.getAsJsonObject().has("message") && !it.getAsJsonObject().get("message").isJsonNull) {
                it.getAsJsonObject().get("message").asString
            } else ""
            today.itemCount =  if (it.getAsJsonObject().has("item_count") && !it.getAsJsonObject().get("item_count").isJsonNull) {
                it.getAsJsonObject().get("item_count").asInt
            } else 0
            today.itemsTotal =  if (it.getAsJsonObject().has("items_total") && !it.getAsJsonObject().get("items_total").isJsonNull) {
                it.getAsJsonObject().get("items_total").asInt
            } else 0
            today.takeover =  if (it.getAsJsonObject().has("takeover") && !it.getAsJsonObject().get("takeover").isJsonNull) {
                it.getAsJsonObject().get("takeover").asString
            } else ""

            val sectionObjs = it.itemsOrEmpty()
            var infoBlockCounter = 0
            // Each section object is expected to carry string type and title keys, and its items
            // key is read as an array.
            for (sectionObj in sectionObjs) {
                val typeStr = sectionObj.asJsonObject.get("type").asString
                val sectionTitleStr = sectionObj.asJsonObject.get("title").asString
                val itemObjs = sectionObj.asJsonObject.getAsJsonArray("items")
                // Sections whose title matches none of the branches below are skipped, and a later
                // section with an already used title replaces the earlier entry under that key.
                if (typeStr == Section.ItemType.SECTION.type) {
                    if (sectionTitleStr == Today.SectionTitle.TODAY.title) {
                        // The first item decides how the whole section is parsed, as the featured
                        // getters read only that item. A devotional followed by an audio item is
                        // parsed as devotional items.
                        for (itemObj in itemObjs.take(1)) {
                            // If the TODAY section's items array is empty the loop body never runs
                            // and no TODAY entry is stored. The checks run in order, so an item
                            // with both top_scripture and media_class Article is parsed as
                            // devotional.
                            if (itemObj.asJsonObject.has("top_scripture")) {
                                today.sections[Today.SectionTitle.TODAY.title] = globalGson.fromJson(sectionObj,itemsSectionDevotionalType)
                            } else if (itemObj.asJsonObject.has("media_class") && (itemObj.asJsonObject.get("media_class").asString == "Article")) {
                                today.sections[Today.SectionTitle.TODAY.title] = globalGson.fromJson(sectionObj,itemsSectionArticleItemType)
                            } else if (itemObj.asJsonObject.get("type").asString.isEmpty()) {
                                today.sections[Today.SectionTitle.TODAY.title] = globalGson.fromJson(sectionObj,itemsSectionAdItemType)
                            } else {
                                today.sections[Today.SectionTitle.TODAY.title] = globalGson.fromJson(sectionObj,itemsSectionAVItemType)
                            }
                        }
                    } else if (sectionTitleStr == Today.SectionTitle.READ.title) {
                        today.sections[Today.SectionTitle.READ.title] = globalGson.fromJson(sectionObj,itemsSectionDevotionalType)
                    } else if (sectionTitleStr == Today.SectionTitle.ON_RADIO.title) {
                        today.sections[Today.SectionTitle.ON_RADIO.title] = globalGson.fromJson(sectionObj,itemsSectionAVItemType)
                    } else if (sectionTitleStr == Today.SectionTitle.ON_TV.title) {
                        today.sections[Today.SectionTitle.ON_TV.title] = globalGson.fromJson(sectionObj,itemsSectionAVItemType)
                    } else if (sectionTitleStr == Today.SectionTitle.ADVERT.title) {
                        today.sections[Today.SectionTitle.ADVERT.title] = globalGson.fromJson(sectionObj,itemsSectionAdItemType)
                    } else if (sectionTitleStr == Today.SectionTitle.CURRENT_SERIES.title) {
                        today.sections[Today.SectionTitle.CURRENT_SERIES.title] = globalGson.fromJson(sectionObj,itemsSectionSeriesType)
                    } else if (sectionTitleStr == Today.SectionTitle.ARTICLES.title) {
                        today.sections[Today.SectionTitle.ARTICLES.title] = globalGson.fromJson(sectionObj,itemsSectionArticleItemType)
                    }
                } else if (typeStr == Section.ItemType.INFO_BLOCK.type) {
                    // The suffix is the section's index in the whole array, not a count of info
                    // blocks, because the counter below rises for every section: for types
                    // SECTION, INFO_BLOCK, SECTION, INFO_BLOCK the keys end in 1 and 3.
                    today.sections[Today.SectionTitle.INFO_BLOCK.title + infoBlockCounter] = globalGson.fromJson(sectionObj,itemsSectionAdItemType)
                }
                infoBlockCounter++
            }
        }
        return today
    }

}
