/*
 * Builds a Devotional by first parsing the whole element as a ReadItem and passing it to the
 * Devotional constructor. It then overlays optional string fields and a run date from the same
 * object. Each field is set only when its key is present and not JSON null, so missing keys keep
 * whatever the constructor set.
 */
package com.solmetec.turningpoint.network.deserializer

import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.models.DateTimeZone
import com.solmetec.turningpoint.models.Devotional
import com.solmetec.turningpoint.models.ReadItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.Date

class DevotionalDeserializer : JsonDeserializer<Devotional> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Devotional? {

        // The ReadItem parse uses globalGson on the full element, so the constructor receives the
        // shared fields before the specific ones are applied.
        val readItem = globalGson.fromJson(json, ReadItem::class.java)

        return Devotional(readItem).apply {

            // A null element skips every overlay, leaving only what the ReadItem supplied.
            json?.asJsonObject?.let { json ->

                if (json["top_scripture"]?.isJsonNull == false) {
                    // A missing key gives null from get, so the isJsonNull check above is null,
                    // not false, and the key is skipped.
                    topScripture = json["top_scripture"].asString
                }

                if (json["top_scripture_reference"]?.isJsonNull == false) {
                    topScriptureReference = json["top_scripture_reference"].asString
                }

                if (json["recommended_reading"]?.isJsonNull == false) {
                    recommendedReading = json["recommended_reading"].asString
                }

                if (json["thru_the_bible_reading"]?.isJsonNull == false) {
                    thruTheBibleReading = json["thru_the_bible_reading"].asString
                }
                // Any exception from the DateTimeZone parse, not only a syntax error, sends
                // control to the plain Date parse below.
                try {
                    if (json["run_date"]?.isJsonNull == false) {
                        // A successful parse whose date is null leaves runDate unchanged rather
                        // than clearing it.
                        val newRunDate = globalGson.fromJson(json["run_date"], DateTimeZone::class.java)
                        if (newRunDate.date != null) {
                            runDate = newRunDate.date
                        }
                    }
                } catch (exception: Exception) {
                    // The same run_date element is parsed a second time, this time as a Date
                    // through globalGson.
                    runDate = globalGson.fromJson(json["run_date"], Date::class.java)
                }

                // The page and share URLs follow the same present-and-not-null rule as the
                // scripture fields.
                if (json["page_url"]?.isJsonNull == false) {
                    pageUrl = json["page_url"].asString
                }

                if (json["share_url"]?.isJsonNull == false) {
                    shareUrl = json["share_url"].asString
                }
            }
        }
    }
}
