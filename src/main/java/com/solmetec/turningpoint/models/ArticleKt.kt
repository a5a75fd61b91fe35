/*
 * Picks an article image: non-empty image, else non-empty img, else bannerImage, which may be
 * null.
 */
package com.solmetec.turningpoint.models

fun Article.validImage(): String? {
    return if (!image.isNullOrEmpty() && image!!.isNotEmpty()) {
        image
    } else if (!img.isNullOrEmpty() && img!!.isNotEmpty()) {
        img
    } else {
        bannerImage
    }
}
