/*
 * Wraps an optional Devotional; isValid is false for a null id or "-1".
 */
package com.solmetec.turningpoint.models

class DevotionItem(
    var obj: Devotional? = null,
    var searchType: SearchType? = null
) : MediaItem() {

    fun isValid(): Boolean {
        id?.let {
            return it != "-1"
        }
        return false
    }
}
