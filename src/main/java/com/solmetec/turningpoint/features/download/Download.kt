/*
 * Intent action names and the media-id extra key for download broadcasts.
 */
package com.solmetec.turningpoint.features.download

object Download {
    const val MEDIA_ITEM_ID = "MEDIA_ITEM_ID"
    const val ACTION_DOWNLOAD_COMPLETE = "ACTION_DOWNLOAD_COMPLETE"
    const val ACTION_DOWNLOAD_ABORT = "ACTION_DOWNLOAD_ABORT"
}
