/*
 * Lists advert placement slots, each paired with the raw string used for it.
 */
package com.solmetec.turningpoint.models

enum class AdvertLocation(val rawValue: String) {
    LISTEN("mobileapp-listen"),
    READ("mobileapp-read"),
    TODAY("mobileapp-today"),
    WATCH("mobileapp-watch"),
    AUDIO_PLAYER("mobileapp-audio-player"),
    VIDEO_PLAYER("mobileapp-video-player")
}
