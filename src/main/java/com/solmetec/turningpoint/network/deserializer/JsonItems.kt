package com.solmetec.turningpoint.network.deserializer

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The "items" array of a page, tab or reply, or an empty one when the key is missing or null, so
 * such a reply parses to its defaults.
 */
fun JsonObject.itemsOrEmpty(): JsonArray =
    if (has("items") && !get("items").isJsonNull) getAsJsonArray("items") else JsonArray()
