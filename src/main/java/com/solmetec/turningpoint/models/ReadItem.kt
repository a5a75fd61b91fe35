/*
 * Holds a readable item whose body is HTML, with a nested enum for its kind that Gson maps from
 * JSON strings.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

open class ReadItem {
    @SerializedName("id") var id: String? = null

    var type: ReadItemType? = null

    @SerializedName("title") var title: String = ""

    @SerializedName("html") var html: String? = null

    enum class ReadItemType(val title: String) {
        @SerializedName("obj")
        Article("obj") {
            override fun getTypeTitle(): String {
                return "Article"
            }
        },
        @SerializedName("devotions")
        Devotions("devotions") {
            override fun getTypeTitle(): String {
                return "Devotions"
            }
        },
        @SerializedName("news")
        News("news") {
            override fun getTypeTitle(): String {
                return "News"
            }
        },
        /**
         * The JSON value Devotional differs from the title string Daily Devotional, so title
         * cannot be used to parse the serialized form. Article's JSON value obj likewise differs
         * from its name.
         */
        @SerializedName("Devotional")
        DailyDevotional("Daily Devotional") {
            override fun getTypeTitle(): String {
                return "DEVOTAIONS"
            }
        };

        abstract fun getTypeTitle(): String
    }
}
