/*
 * Adds two extensions to MediaItem: copy overwrites the receiver's fields in place with those
 * listed from another item, and isValidDownloadable checks the extension of mediaUrl against a
 * fixed list.
 */
@file:JvmName("MediaItemKt")

package com.solmetec.turningpoint.models

fun MediaItem.copy(other: MediaItem) {
    id = other.id
    type = other.type
    title = other.title
    subTitle = other.subTitle
    author = other.author
    description = other.description
    image = other.image
    airDate = other.airDate
    img = other.img
    mediaUrl = other.mediaUrl
    mediaPlayer = other.mediaPlayer
    mediaClass = other.mediaClass
    isBspOnly = other.isBspOnly
    exists = other.exists

    mediaLength = other.mediaLength
    gradientColor = other.gradientColor
    userProgress = other.userProgress
}

fun MediaItem.isValidDownloadable(): Boolean {
    mediaUrl?.let {
        val supportedExtensions = arrayOf("png", "jpg", "jpeg", "gif", "webp", "mp4", "mp3")
        // With no dot in the URL, the index is 0 and the whole lowercased URL is searched. For
        // example, "a/Video.MP4?t=1" gives "mp4?t=1", which matches mp4.
        val mediaUrlExtension = (it.lastIndexOf(".") + 1).let { index ->
            it.substring(index).lowercase()
        }
        // the part after the last dot may carry a query string, so match by containment
        return supportedExtensions.any { extension -> mediaUrlExtension.contains(extension) }
    }
    // A null mediaUrl is never downloadable.
    return false
}
