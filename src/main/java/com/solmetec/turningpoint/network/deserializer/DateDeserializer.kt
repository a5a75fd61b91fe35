/*
 * Turns a JSON date into a java.util.Date. It accepts either a bare string or an object whose
 * "date" and "timezone" fields supply the text and the zone. Three patterns are tried in order,
 * and each failure falls through to the next.
 */
package com.solmetec.turningpoint.network.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Date> {


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date {
        // A null element yields the current time rather than failing.
        json ?: return Date()

        var date: String
        // The object form reads the text from "date"; any other element is read as a string
        // directly.
        date = if (json.isJsonObject) {
            json.asJsonObject["date"].asString
        } else {
            json.asString
        }
        var timeZone: String? = null
        // Only the object form carries a zone; for a bare string timeZone stays null.
        if (json.isJsonObject) {
            timeZone = json.asJsonObject["timezone"].asString
        }


        // This form uses "timezone" when given, else the device's default zone.
        val plainFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        timeZone?.let { plainFormat.timeZone = TimeZone.getTimeZone(it) }
        // Each formatter is created per call, so no SimpleDateFormat state is shared between
        // calls.
        try {
            return plainFormat.parse(date)
        } catch (exception: ParseException) {

            // Reached when the text does not match yyyy-MM-dd HH:mm:ss, for example when a 'T'
            // separates date and time; without a given zone this pattern and the next use
            // America/Los_Angeles, not the device zone.
            val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            isoFormat.timeZone = TimeZone.getTimeZone(timeZone ?: "America/Los_Angeles")
            try {
                return isoFormat.parse(date)
            } catch (exception: ParseException) {
                val monthNameFormat = SimpleDateFormat("MMM d, yyyy", Locale.US)
                monthNameFormat.timeZone = TimeZone.getTimeZone(timeZone ?: "America/Los_Angeles")
                // Text in the form of a short month name, day and year lands here; if this parse
                // also fails, its ParseException propagates to Gson.
                return monthNameFormat.parse(date)
            }
        }

    }
}
