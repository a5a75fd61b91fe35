/*
 * Describes one advert as read through Gson, and turns it into an AVItem for playback.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

/**
 * gradientColor is the only non-null field without a default, so callers must supply it.
 */
data class Advert(
    val url: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("ad_exists") val adExists: Boolean? = null,
    @SerializedName("btn_text") val btnText: String? = null,
    @SerializedName("display_date") val displayDate: Boolean? = null,
    @SerializedName("gradient_color") val gradientColor: String,
    val image: String? = null,
    val type: String? = null
) {
    /**
     * Copies only mediaUrl; all other AVItem fields keep their defaults.
     */
    fun toAVItem() : AVItem {
        val item = AVItem()
        item.mediaUrl = mediaUrl

        return item
    }
}
