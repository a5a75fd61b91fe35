/*
 * Audio/video media item that can wrap an AVMedia and adds validity checks built on the inherited
 * MediaItem fields.
 */
package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.extensions.isPastOrPresentDate

class AVItem(var obj: AVMedia? = null, var isLiveBroadcast : Boolean = false, var searchType: SearchType? = null) : MediaItem() {
    val isValid: Boolean
        get() = id != null && id != "-1"

    /**
     * A null or empty mediaUrl, or a null airDate, makes this false.
     */
    val isValidAndPublishedMedia: Boolean
        get() = isValid && mediaUrl != null && mediaUrl!!.isNotEmpty() && airDate?.isPastOrPresentDate() == true

}
