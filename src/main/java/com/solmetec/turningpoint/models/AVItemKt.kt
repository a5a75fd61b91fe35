/*
 * Derives share and preview URLs for an AVItem.
 */
package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.network.ShareLinkHelper

val AVItem.shareLink: String?
    get() {
        // A webUrl wins: it is returned as is if it contains "https", and otherwise passed to
        // productLink.
        obj?.webUrl?.let { url ->
            if (url.contains("https") && url.contains("http")) return url
            return ShareLinkHelper.productLink(url)
        }
        if (!isValid) return null
        // Otherwise valid items get a player link by type; video and TV pass mediaClass or an
        // empty string, and other types yield null.
        return id?.let { id ->
            type?.let { mediaType ->
                when (mediaType) {
                    MediaType.RadioBroadcast -> {
                        ShareLinkHelper.radioPlayerLink(id)
                    }
                    MediaType.Video, MediaType.TvBroadcast -> {
                        ShareLinkHelper.televisionPlayerLink(
                            id,
                            mediaClass ?: ""
                        )
                    }
                    else -> null
                }
            }
        }
    }

val AVItem.previewUrl: String?
    get () {
        return obj?.previewMediaUrl?.let {
            // previewMediaUrl is used only if it contains "m3u8", and otherwise mediaUrl is
            // returned.
            it.takeIf { it.contains("m3u8") } ?: mediaUrl
        } ?: mediaUrl
    }
