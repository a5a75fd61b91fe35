package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.network.ShareLinkHelper

/**
 * Null when obj or its url is null. Any url containing "https" is returned as is, and all others
 * go through ShareLinkHelper.articleLink.
 */
fun ArticleItem.getShareLink(): String? {
    obj?.url?.let { eUrl ->
        return if ((eUrl.contains("https") && eUrl.contains("http"))) {
            eUrl
        } else {
            ShareLinkHelper.articleLink(eUrl)
        }
    } ?: return null
}
