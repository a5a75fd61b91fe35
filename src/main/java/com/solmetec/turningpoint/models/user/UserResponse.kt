/*
 * Turns a paged JSON user response into a UserResponse. Gson calls deserialize, which first copies
 * the paging header fields, using defaults where they are missing. It then walks the items array
 * and uses each item's "type" to decide whether that item holds the user, the benefits list or the
 * purchased watch and listen lists. Nested objects are parsed with the shared globalGson instance.
 * Later items overwrite what earlier ones set, so the last matching item wins.
 */
package com.solmetec.turningpoint.models.user

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.PageResponse
import com.solmetec.turningpoint.models.UserBenefit
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.network.deserializer.arrayListUserBenefitType
import com.solmetec.turningpoint.network.deserializer.itemsListAVItemType
import com.solmetec.turningpoint.network.deserializer.itemsOrEmpty
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Serves both as the result holder and as its own Gson deserializer; the fields stay null unless
 * the JSON supplies them, except library.
 */
data class UserResponse(var user: User? = null,
                        var benefits: ArrayList<UserBenefit>? = null,
                        var library: Library? = null): PageResponse(), JsonDeserializer<UserResponse>{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserResponse {
        // A fresh instance is built and returned, so the instance registered as the deserializer
        // is never changed by parsing.
        val response = UserResponse()
        // Created up front because the purchase branch assigns through response.library?, which
        // would do nothing on a null library; library is therefore non-null even when no purchases
        // appear.
        response.library = Library()

        val rootObject = json?.asJsonObject

        rootObject?.let {
            // Header fields that are missing or JSON null fall back to false, an empty message and
            // zero counts; e.g. {"success":true} gives success true and both counts 0.
            response.success = if (it.has("success") && !it["success"].isJsonNull) {
                rootObject["success"].asBoolean
            } else {
                false
            }

            response.message = if (rootObject.has("message") && !rootObject["message"].isJsonNull) {
                rootObject["message"].asString
            } else {
                ""
            }

            response.itemCount = if (rootObject.has("item_count") && !rootObject["item_count"].isJsonNull) {
                rootObject["item_count"].asInt
            } else {
                0
            }

            response.itemsTotal = if (rootObject.has("items_total") && !rootObject["items_total"].isJsonNull) {
                rootObject["items_total"].asInt
            } else {
                0
            }

            // A null root skips this whole block, leaving the defaults and the empty library.
            val items = rootObject.itemsOrEmpty()

            for (item in items) {
                // Items without a "type" key take the first branch; any type not listed here is
                // ignored.
                when (item.asJsonObject["type"]?.asString) {
                    null -> {
                        // Items without a type carry the user in "se_response"
                        val json = item.asJsonObject["se_response"]
                        response.user = globalGson.fromJson<User>(json?.asJsonObject, User::class.java)
                    }
                    "section" -> {
                        val subtitle = item.asJsonObject["subtitle"]
                        val userObjectsArray = item.asJsonObject.getAsJsonArray("items")
                        // Only the first element of the section's items becomes the user, and it
                        // replaces any user set by an earlier item.
                        if (!userObjectsArray.isJsonNull && userObjectsArray.size() > 0) {
                            response.user = globalGson.fromJson(userObjectsArray[0], User::class.java)
                            // The subtitle is read from the section, not from the user object, so
                            // it is applied after the user is parsed.
                            response.user?.subtitle = subtitle.asString
                        }
                    }
                    "tabs" -> {
                        val benefitTabArray = item.asJsonObject.getAsJsonArray("items")
                        if (!benefitTabArray.isJsonNull && (benefitTabArray?.size() ?: 0) > 0) {
                            for (tab in benefitTabArray) {
                                val tabTitle = tab.asJsonObject["title"]
                                // Tabs are matched by exact title and all others are skipped; if
                                // several match, the last one's items replace the benefits.
                                if (tabTitle.asString == "My Benefits") {
                                    val tabItems = tab.asJsonObject.getAsJsonArray("items")
                                    response.benefits = globalGson.fromJson<ArrayList<UserBenefit>>(tabItems, arrayListUserBenefitType)
                                }
                            }
                        }
                    }
                    "tab" -> {
                        if (item.asJsonObject["items"] != null && item.asJsonObject["items"].asJsonArray.size() > 0) {
                            val itemList = item.asJsonObject["items"]
                            for (tab in itemList.asJsonArray) {
                                val tabTitle = tab.asJsonObject["title"]
                                when(tabTitle.asString){
                                    "My Purchases Tabs" ->{
                                        val items = tab.asJsonObject.getAsJsonArray("items")
                                        if (items != null && items.size() > 0) {
                                            for (group in items)
                                                // Groups are matched by exact title; only "Watch"
                                                // and "Listen" fill the library, and each replaces
                                                // any list set by an earlier group.
                                                when(group.asJsonObject["title"].asString){
                                                    "Watch" ->{
                                                        response.library?.watchItems = globalGson.fromJson<ArrayList<AVItem>>(group.asJsonObject["items"].asJsonArray, itemsListAVItemType)
                                                    } "Listen" ->
                                                {
                                                    response.library?.listenItems = globalGson.fromJson<ArrayList<AVItem>>(group.asJsonObject["items"].asJsonArray, itemsListAVItemType)
                                                }
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return response
    }

}
