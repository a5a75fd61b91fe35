/*
 * Builds a share link for an article item: null without a url; a url containing "https" is
 * returned unchanged, and any other url goes through ShareLinkHelper.articleLink.
 */
package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.network.ShareLinkHelper

fun ArticleItem.getShareLink(): String? {
    obj?.url?.let { url ->
        return if ((url.contains("https") && url.contains("http"))) {
            url
        } else {
            ShareLinkHelper.articleLink(url)
        }
    } ?: return null
}
