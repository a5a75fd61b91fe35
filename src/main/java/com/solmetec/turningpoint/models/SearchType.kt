/*
 * Lists the categories a search can be limited to, each pairing a display label in title with the
 * type string returned by getTypeTitle. Gson maps annotated constants from that same string.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

enum class SearchType(val title: String) {

    AllCategories("All Categories") {
        override fun getTypeTitle() = "all"
    },
    @SerializedName("tv_series")
    TvSeries("TV Series") {
        override fun getTypeTitle() = "tv_series"
    },
    @SerializedName("tv_messages")
    TvMessages("TV Messages") {
        override fun getTypeTitle() = "tv_messages"
    },
    @SerializedName("radio_series")
    RadioSeries("Radio Series") {
        override fun getTypeTitle() = "radio_series"
    },
    @SerializedName("radio_messages")
    RadioMessages("Radio Messages") {
    override fun getTypeTitle() = "radio_messages"
    },
    @SerializedName("devotions")
    Devotion("Devotion") {
        override fun getTypeTitle() = "devotions"
    },
    @SerializedName("articles")
    Article("Article") {
        override fun getTypeTitle() = "articles"
    },
    @SerializedName("news")
    News("News") {
        override fun getTypeTitle() = "news"
    };

    abstract fun getTypeTitle(): String
}
