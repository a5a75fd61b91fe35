/*
 * Wraps an Advert so it can be treated as a MediaItem.
 */
package com.solmetec.turningpoint.models

data class AdItem(
    var obj: Advert? = null
): MediaItem()
