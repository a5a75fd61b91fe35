/*
 * Holds one audio or video media entry, with a series title and description, several playback
 * URLs, a caption link, an outline PDF and the user's progress; Gson reads fields marked with
 * SerializedName from snake_case keys and the rest under their own names.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Only mediaId has no default, so Kotlin callers must always pass it, even as null.
 */
data class AVMedia(
    var id: String? = null,
    var type: MediaType? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var description: String? = null,
    @SerializedName("series_title") var seriesTitle: String? = null,
    var seriesDescription: String? = null,
    var date: Date? = null,
    var mediaId: String?,
    var img: String? = null,
    @SerializedName("mobile_url") var mobileUrl: String? = null,
    var mediaUrl: String? = null,
    @SerializedName("m3u8_url") var m3u8Url: String? = null,
    @SerializedName("app_m3u8_url") var appM3U8URL: String? = null,
    @SerializedName("preview_media_url") var previewMediaUrl: String? = null,
    @SerializedName("outline_pdf") var outlinePdf: String? = null,
    var userProgress: Double? = null,
    var webUrl: String? = null,
    @SerializedName("caption_url") var captionUrl: String? = null,
    var series: Series? = null
)
