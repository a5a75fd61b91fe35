/*
 * Daily devotional content that extends ReadItem, with Gson mapping snake_case keys onto fields.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.Date

class Devotional() : ReadItem() {
    @SerializedName("run_date")
    var runDate: Date? = null

    @SerializedName("page_url")
    var pageUrl: String? = null

    @SerializedName("share_url")
    var shareUrl: String? = null

    /**
     * Scripture and reading fields default to empty strings rather than null.
     */
    @SerializedName("top_scripture")
    var topScripture: String = ""

    @SerializedName("top_scripture_reference")
    var topScriptureReference: String = ""

    @SerializedName("recommended_reading")
    var recommendedReading: String = ""

    @SerializedName("thru_the_bible_reading")
    var thruTheBibleReading: String = ""

    /**
     * Copies only id, title, html and type from the ReadItem; the date, url and scripture fields
     * keep their defaults.
     */
    constructor(readItem: ReadItem): this() {
        this.id = readItem.id
        this.title = readItem.title
        this.html = readItem.html
        this.type = readItem.type
    }
}
