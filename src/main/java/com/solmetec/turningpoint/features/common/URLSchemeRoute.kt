/*
 * Host names for app-scheme links. Each value is compared with a URI host, for example "article"
 * in getArticle and "register_notification_token" in TpWebViewClient.
 */
package com.solmetec.turningpoint.features.common

enum class URLSchemeRoute(val value: String) {
    ARTICLE("article"),
    NEWS("news"),
    DEVOTION("devotion"),
    DEVOTIONAL("devotional"),
    DAILY_DEVOTIONAL("daily_devotional"),
    TV_BROADCAST("tv_broadcast"),
    RADIO_BROADCAST("radio_broadcast"),
    AUDIO("audio"),
    VIDEO("video"),
    RADIO_SERIES("radio_series"),
    TV_SERIES("tv_series"),
    TODAY("today"),
    LISTEN("listen"),
    WATCH("watch"),
    READ("read"),
    PROFILE("profile"),
    WEB("web"),
    FIREBASE_TOKEN("register_notification_token")
}
