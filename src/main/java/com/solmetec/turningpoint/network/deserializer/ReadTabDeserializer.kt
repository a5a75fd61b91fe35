/*
 * Turns one JSON object into a ReadTab by copying its header fields and then choosing how to parse
 * its items array by the tab's title. Each scalar field falls back to an empty string or zero when
 * the key is absent or JSON null, so a partial payload still yields a ReadTab. Only three titles
 * fill sections. Current articles and current news both become ArticleItem lists, and current
 * devotionals become DevotionItem lists. Any other title leaves sections at ReadTab's own default.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.pages.ReadTab
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ReadTabDeserializer : JsonDeserializer<ReadTab?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ReadTab {
        var readTab = ReadTab()

        // A null json skips all parsing and returns a ReadTab with only its constructor defaults.
        // A non-object element makes asJsonObject throw instead of yielding null.
        json?.asJsonObject?.let {
            // An absent key and an explicit null are treated alike: {"type": null} and {} both
            // give type "".
            readTab.type = if (it.has("type"))
                if (!it.get("type").isJsonNull) it.get("type").asString else ""
            else ""
            readTab.title = if (it.has("title"))
                if (!it.get("title").isJsonNull) it.get("title").asString else ""
            else ""
            readTab.subtitle = if (it.has("subtitle"))
                if (!it.get("subtitle").isJsonNull) it.get("subtitle").asString else ""
            else ""
            readTab.bspOnly = if (it.has("bsp_only"))
                if (!it.get("bsp_only").isJsonNull) it.get("bsp_only").asInt else 0
            else 0
            readTab.premiumOnly = if (it.has("premium_only"))
                if (!it.get("premium_only").isJsonNull) it.get("premium_only").asInt else 0
            else 0
            readTab.itemCount = if (it.has("item_count"))
                if (!it.get("item_count").isJsonNull) it.get("item_count").asInt else 0
            else 0
            readTab.itemsTotal = if (it.has("items_total"))
                if (!it.get("items_total").isJsonNull) it.get("items_total").asInt else 0
            else 0
            // The items array is fetched once here and reused by whichever title branch matches
            // below.
            val itemsArray = it.itemsOrEmpty()
            // The title, not the type, selects the item class, so this must run after title is
            // assigned above.
            when (readTab.title) {
                ReadTab.SectionTitle.CURRENT_ARTICLES.title -> {
                    val articles = globalGson.fromJson(
                        itemsArray,
                        arrayListArticleItemType
                    ) as ArrayList<ArticleItem>
                    // The list is stored through an unchecked cast to ArrayList<Any>, so readers
                    // of sections must check each element's class before use.
                    readTab.sections = articles as ArrayList<Any>
                }
                ReadTab.SectionTitle.CURRENT_DEVOTIONALS.title -> {
                    val devotionals = globalGson.fromJson(
                        itemsArray,
                        arrayListDevotionItemType
                    ) as ArrayList<DevotionItem>
                    readTab.sections = devotionals as ArrayList<Any>
                }
                ReadTab.SectionTitle.CURRENT_NEWS.title -> {
                    val news = globalGson.fromJson(
                        itemsArray,
                        arrayListArticleItemType
                    ) as ArrayList<ArticleItem>
                    readTab.sections = news as ArrayList<Any>
                }
            }
        }

        return readTab
    }
}
