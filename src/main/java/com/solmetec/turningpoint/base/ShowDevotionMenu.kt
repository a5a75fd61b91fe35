/*
 * Shows a popup menu for a devotion item, offering removal when the activity reports it as
 * downloaded and download otherwise, then sends the chosen action back to the activity.
 */
package com.solmetec.turningpoint.base

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.showPopupMenu
import com.solmetec.turningpoint.models.DevotionItem

suspend fun showDevotionMenu(activity: BaseActivity, item: DevotionItem, view: View) {
    val isDownloaded = activity.isDevotionItemDownloaded(item)
    val menuId = if (isDownloaded) R.menu.remove_menu else R.menu.download_menu

    view.showPopupMenu(menuId, PopupMenu.OnMenuItemClickListener {
        when (it.itemId) {
            R.id.removeItem -> activity.performDevotionItemRemove(item)
            R.id.downloadItem -> activity.performDevotionItemDownload(item)
        }
        // Reports every click as handled, even for unmatched ids.
        true
    })
}
