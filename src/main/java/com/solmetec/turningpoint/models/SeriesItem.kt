/*
 * Adds validity checks to a media item that also carries a series object and search type.
 */
package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.extensions.isPastOrPresentDate

class SeriesItem(var obj: Series?= null,
                 var searchType: SearchType?= null) : MediaItem() {

    val isValid: Boolean
        get() = id != null && id != "-1"

    fun isValidAndPublishedMedia() : Boolean {
        // A null air date counts as unpublished, and so does an empty media URL.
        return isValid && mediaUrl.isNullOrEmpty().not() && airDate?.isPastOrPresentDate() == true
    }
}
