/*
 * Wraps an optional Article; isValid is false for a null id or "-1".
 */
package com.solmetec.turningpoint.models

class ArticleItem(
    var obj: Article? = null,
    var searchType: SearchType? = null
) : MediaItem() {

    fun isValid(): Boolean {
        id?.let {
            return it != "-1"
        }
        return false
    }
}
