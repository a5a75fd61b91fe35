/*
 * Enumerates the notification content kinds that can be read from JSON by their serialized keys.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

/**
 * Each title repeats its serialized key, so it can serve as the raw type string. Gson leaves the
 * type null for a key that none of these constants matches.
 */
enum class UserNotificationType(val title: String) {
    @SerializedName("article") ARTICLE("article"),
    @SerializedName("audio") AUDIO("audio"),
    @SerializedName("daily_devotional") DAILY_DEVOTIONAL("daily_devotional"),
    @SerializedName("devotion") DEVOTION("devotion"),
    @SerializedName("devotional") DEVOTIONAL("devotional"),
    @SerializedName("news") NEWS("news"),
    @SerializedName("radio_broadcast") RADIO_BROADCAST("radio_broadcast"),
    @SerializedName("radio_series") RADIO_SERIES("radio_series"),
    @SerializedName("tv_broadcast") TV_BROADCAST("tv_broadcast"),
    @SerializedName("tv_series") TV_SERIES("tv_series"),
    @SerializedName("video") VIDEO("video"),
    @SerializedName("external_url") EXTERNAL_URL("external_url"),
}
