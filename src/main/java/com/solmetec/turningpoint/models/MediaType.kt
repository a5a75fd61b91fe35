/*
 * Enumerates the kinds of media content, mapping each kind to its JSON string through
 * @SerializedName and giving it a display label through getTypeTitle. The title property repeats
 * the serialized string, and isAudio and isVideo group the playable kinds.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

enum class MediaType(val title: String) {
    @SerializedName("article") Article("article") {
        override fun getTypeTitle(): String {
            return "Article"
        }
    },
    @SerializedName("daily_devotional") Devotions("daily_devotional") {
        override fun getTypeTitle(): String {
            return "Devotions"
        }
    },
    @SerializedName("news") News("news") {
        override fun getTypeTitle(): String {
            return "News"
        }
    },
    @SerializedName("video") Video("video") {
        override fun getTypeTitle(): String {
            // Video and TvBroadcast share the WATCH label, just as Audio and RadioBroadcast share
            // LISTEN, which matches the isVideo and isAudio groupings.
            return "WATCH"
        }
    },
    @SerializedName("audio") Audio("audio") {
        override fun getTypeTitle(): String {
            return "LISTEN"
        }
    },
    @SerializedName("radio_broadcast") RadioBroadcast("radio_broadcast") {
        override fun getTypeTitle(): String {
            return "LISTEN"
        }
    },
    @SerializedName("tv_broadcast") TvBroadcast("tv_broadcast") {
        override fun getTypeTitle(): String {
            return "WATCH"
        }
    },
    @SerializedName("ad") Ad("ad") {
        override fun getTypeTitle(): String {
            return "Ad"
        }
    },
    @SerializedName("series") Series("series") {
        override fun getTypeTitle(): String {
            return "Series"
        }
    };

    /**
     * Every constant outside these two groups, such as Article or Ad, returns false here and also
     * from isVideo.
     */
    val isAudio: Boolean
        get() {
            return this == Audio ||
                    this == RadioBroadcast
        }

    val isVideo: Boolean
        get() {
            return this == Video ||
                    this == TvBroadcast
        }

    abstract fun getTypeTitle(): String
}
