/*
 * Article content that extends ReadItem, with Gson mapping snake_case JSON keys onto fields; every
 * field is nullable and defaults to null, so absent keys stay null.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.Date

class Article : ReadItem() {
    @SerializedName("start_date")
    var startDate: Date? = null
    @SerializedName("url")
    var url: String? = null
    @SerializedName("subtitle")
    var subtitle: String? = null
    @SerializedName("banner_img")
    var bannerImage: String? = null
    /**
     * img and image have no annotation, so Gson matches them by field name.
     */
    var img: String? = null
    var image: String? = null
    @SerializedName("ad_url")
    var adUrl: String? = null
    @SerializedName("ad_title")
    var adTitle: String? = null
    @SerializedName("ad_img")
    var adImg: String? = null
}
