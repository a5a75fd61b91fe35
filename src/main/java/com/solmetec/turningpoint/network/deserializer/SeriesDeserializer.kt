/*
 * Builds a Series from a JSON object by copying each known key onto a default-constructed
 * instance, so any key that is absent or JSON null keeps the model's default. Scalar fields are
 * read directly, while type, air_date, images and items are handed to globalGson for their own
 * conversion. A null input yields an untouched Series, and a non-object input makes asJsonObject
 * throw.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.ImageTypes
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class SeriesDeserializer: JsonDeserializer<Series> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type, context: JsonDeserializationContext
    ): Series {
        val series = Series()
        json?.asJsonObject?.let {
            if (it.getAsJsonObject().has("id") && !it.getAsJsonObject().get("id").isJsonNull) {
                // The id may arrive as a number or a string: 42 becomes "42" through asInt, while
                // "s-7" makes asInt throw and is then read with asString.
                series.id = try {
                    it.getAsJsonObject().get("id").asInt.toString()
                } catch (e:Exception) {
                    it.getAsJsonObject().get("id").asString
                }
            }

            if (it.getAsJsonObject().has("title") && !it.getAsJsonObject().get("title").isJsonNull) {
                series.title = it.getAsJsonObject().get("title").asString
            }

            if (it.getAsJsonObject().has("subtitle") && !it.getAsJsonObject().get("subtitle").isJsonNull) {
                series.subtitle = it.getAsJsonObject().get("subtitle").asString
            }

            if (it.getAsJsonObject().has("description") && !it.getAsJsonObject().get("description").isJsonNull) {
                series.description = it.getAsJsonObject().get("description").asString
            }

            if (it.getAsJsonObject().has("media") && !it.getAsJsonObject().get("media").isJsonNull) {
                series.media = it.getAsJsonObject().get("media").asString
            }

            if (it.getAsJsonObject().has("image") && !it.getAsJsonObject().get("image").isJsonNull) {
                series.image = it.getAsJsonObject().get("image").asString
            }

            if (it.getAsJsonObject().has("type") && !it.getAsJsonObject().get("type").isJsonNull) {
                // An empty type string leaves the default type instead of asking globalGson to map
                // "" to a SeriesType.
                if (it.getAsJsonObject().get("type").asString.isNotEmpty()) {
                    series.type = globalGson.fromJson(it.getAsJsonObject().get("type"), SeriesType::class.java)
                }
            }

            if (it.getAsJsonObject().has("air_date") && !it.getAsJsonObject().get("air_date").isJsonNull) {
                // The accepted date format is whatever globalGson is configured with.
                series.airDate = globalGson.fromJson(it.getAsJsonObject().get("air_date"),Date::class.java)
            }

            if (it.getAsJsonObject().has("item_count") && !it.getAsJsonObject().get("item_count").isJsonNull) {
                series.itemCount = it.getAsJsonObject().get("item_count").asInt
            }

            if (it.getAsJsonObject().has("items_total") && !it.getAsJsonObject().get("items_total").isJsonNull) {
                series.itemsTotal = it.getAsJsonObject().get("items_total").asInt
            }

            if (it.getAsJsonObject().has("bsp_only") && !it.getAsJsonObject().get("bsp_only").isJsonNull) {
                // Accepts both numeric and boolean flags: 0 gives false, 1 or any other number
                // gives true, and anything else goes through asBoolean, so true or "true" give
                // true; the value must be a JSON primitive.
                series.bspOnly = it.getAsJsonObject().get("bsp_only").let { flag -> if (flag.asJsonPrimitive.isNumber) flag.asInt != 0 else flag.asBoolean }
            }

            if (it.getAsJsonObject().has("images") && !it.getAsJsonObject().get("images").isJsonNull) {
                series.images = globalGson.fromJson(it.getAsJsonObject().get("images"), ImageTypes::class.java)
            }

            if (it.getAsJsonObject().has("items") && !it.getAsJsonObject().get("items").isJsonNull) {
                // An empty items array leaves series.items at its default rather than replacing it
                // with an empty list.
                if (it.getAsJsonObject().get("items").asJsonArray.size() > 0) {
                    series.items = globalGson.fromJson(it.getAsJsonObject().get("items").asJsonArray, itemsListAVItemType)
                }
            }
        }
        return series
    }
}
