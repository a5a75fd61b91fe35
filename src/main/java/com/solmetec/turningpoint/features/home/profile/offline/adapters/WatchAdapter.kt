/*
 * Lists watch media items in swipeable rows. onBindViewHolder binds each row from the download
 * state, wires the tap and swipe-menu clicks, and draws the stored playback progress. It reads the
 * shared items, progressItems and listeners of BaseRecyclerAdapter. When a download is reported
 * removed, the row leaves the list, unless the constructor flag turned this off. A progress update
 * redraws only the row of the matching item.
 */
package com.solmetec.turningpoint.features.home.profile.offline.adapters

import android.view.View
import android.view.ViewGroup

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.MediaItem
import kotlinx.android.synthetic.main.item_offline_watch.view.*

class WatchAdapter(private val effectDownloadStatus: Boolean = true) : BaseRecyclerAdapter<MediaItem, OfflineWatchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineWatchViewHolder {
        return OfflineWatchViewHolder(parent.inflate(R.layout.item_offline_watch))
    }

    override fun onBindViewHolder(holder: OfflineWatchViewHolder, position: Int) {
        val item = items[position]
        val isDownloaded = isDownloaded(item)
        val isDownloading = isDownloading(item)

        holder.bind(item, isDownloaded, isDownloading)

        // An item that is downloaded or still downloading gets the remove action; any other gets
        // the download action. The background hides after either action.
        holder.itemView.backgroundView.setOnClickListener {
            when (isDownloaded || isDownloading) {
                true -> downloadMenuListener?.onRemoveMenuTap(item)
                else -> downloadMenuListener?.onDownloadMenuTap(item)
            }
            holder.hideBackgroundView()
        }
        holder.itemView.setOnClickListener {
            // position is the one captured when the row was bound, not read again at tap time.
            listener?.onItemSelected(item, position, it)
        }
        holder.backgroundViewShownCallback = backgroundViewShownCallback

        /**
         * update with the progress
         */
        run {
            // Written onto the item itself, so a missing progressItems entry clears any old value
            // to null.
            item.userProgress = progressItems[item.id]
            // A fraction becomes a whole percent: 0.456 gives 45, and null gives 0.
            holder.itemView.progressBar.progress = item.userProgress?.let {
                (it * 100).toInt()
            } ?: 0
            // Hidden only when a known progress rounds down to zero percent
            val notStarted = item.userProgress?.let { progress ->
                (progress * 100).toInt() == 0
            } ?: false
            // A null progress keeps the bar visible at 0, while 0.004 gives 0 percent and hides
            // it.
            holder.itemView.progressBar.visibility =
                    if (notStarted) View.GONE else View.VISIBLE
        }
    }

    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus, notifyItemChanged: Boolean) {
        // The base handling runs first; the removal below only comes after it.
        super.onDownloadStatusChanged(mediaItem, downloadStatus, notifyItemChanged)
        if (downloadStatus == DownloadStatus.REMOVED && effectDownloadStatus) {
            val index = items.indexOfFirst {
                it.id == mediaItem.id
            }
            // An item not found in the list gives -1 and is skipped, so removal does nothing for
            // unknown ids.
            if (index != -1) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        // A null AVItem, or one with no position in the list, refreshes no row.
        progress.second?.let { avItem ->
            getMediaItemPosition(avItem)?.let {
                notifyItemChanged(it)
            }
        }
    }
}
