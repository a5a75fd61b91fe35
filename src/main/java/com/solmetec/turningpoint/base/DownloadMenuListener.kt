/*
 * Callbacks an adapter uses to ask its host to show download menus for series, media or devotion
 * items and to handle download and remove taps.
 */
package com.solmetec.turningpoint.base

import android.view.View
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series

interface DownloadMenuListener {
    fun showDownloadMenu(series: Series, view: View)
    fun showDownloadMenu(mediaItem: MediaItem, view: View)
    fun onRemoveMenuTap(mediaItem: MediaItem)
    fun onDownloadMenuTap(mediaItem: MediaItem)
    fun showDevotionDownloadMenu(devotionItem: DevotionItem, view: View)
}
