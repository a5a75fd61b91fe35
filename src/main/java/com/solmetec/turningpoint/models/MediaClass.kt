/*
 * Media kinds, each paired with a string value; for example AD carries "TpAd".
 */
package com.solmetec.turningpoint.models

enum class MediaClass(val value: String) {
    DAY_TIME_TV_BROADCAST("DaytimeTvBroadcast"),
    RADIO_BROADCAST("RadioBroadcast"),
    DAILY_DEVOTIONAL("DailyDevotional"),
    TV_BROADCAST("TvBroadcast"),
    AD("TpAd"),
    TpMedia("TpMedia"),
    STORE_PRODUCT("StoreProduct")
}
