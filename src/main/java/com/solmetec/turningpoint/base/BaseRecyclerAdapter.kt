/*
 * Provides a RecyclerView adapter base that keeps its rows in its own list and records per-id
 * download and playback-progress state for subclasses to draw. onDownloadStatusChanged moves ids
 * between the "downloading" and "downloaded" sets, then finds the row by id to refresh it.
 * updateMediaProgressInUI stores progress by id. The list-editing methods pair each change to
 * items with the matching RecyclerView notification. It also ensures that at most one row's
 * swipe-style background menu stays open, closing it when another row opens, on scroll, or on
 * recycling.
 */
package com.solmetec.turningpoint.base

import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.views.holder.AdMediaEvents

abstract class BaseRecyclerAdapter<T, H: RecyclerView.ViewHolder> : RecyclerView.Adapter<H>() {
    var items : ArrayList<T> = arrayListOf()
    var listener: OnItemSelectListener<T>? = null
    var playListener: PlayListener? = null
    var downloadMenuListener: DownloadMenuListener? = null
    /**
     * These four id sets are the download state that isDownloaded, isDownloading and the
     * onDownloadStatusChanged overloads read and update.
     */
    var downloadedMediaItems: MutableSet<String> = mutableSetOf()
    var downloadedSeriesItems: MutableSet<String> = mutableSetOf()
    var downloadingMediaItems: MutableSet<String> = mutableSetOf()
    var downloadingSeriesItems: MutableSet<String> = mutableSetOf()
    /**
     * Latest playback progress per item id, written by updateMediaProgressInUI.
     */
    var progressItems = hashMapOf<String, Float>()
    var adMediaEvents: AdMediaEvents? = null

    fun  isDownloaded(mediaItem: MediaItem) = downloadedMediaItems.contains(mediaItem.id)

    fun  isDownloading(mediaItem: MediaItem) = downloadingMediaItems.contains(mediaItem.id)

    /**
     * Linear scan that returns the index of the first MediaItem with the same id, skipping items
     * of other types, or null if none matches.
     */
    fun getMediaItemPosition(mediaItem: MediaItem): Int? {
        for ((index, item) in items.withIndex()) {
            if (item is MediaItem && item.id == mediaItem.id) return index
        }
        return null
    }

    fun getSeriesItemPosition(series: Series): Int? {
        for ((index, item) in items.withIndex()) {
            if (item is Series && item.id == series.id) return index
        }
        return null
    }

    /**
     * Updates the download state sets for the media item and,
     * if requested, refreshes its row
     */
    open fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus, notifyItemChanged: Boolean) {
        // An item without an id changes no state and triggers no refresh.
        mediaItem.id?.let { mediaItemId ->
            when (downloadStatus) {
                // A finished download leaves the downloading set and joins the downloaded set.
                DownloadStatus.COMPLETED -> {
                    this.downloadingMediaItems.remove(mediaItemId)
                    this.downloadedMediaItems.add(mediaItemId)
                }
                // STARTED only adds to the downloading set; any existing downloaded entry is left
                // as it is.
                DownloadStatus.STARTED -> {
                    this.downloadingMediaItems.add(mediaItemId)
                }
                DownloadStatus.REMOVED -> {
                    this.downloadedMediaItems.remove(mediaItemId)
                    this.downloadingMediaItems.remove(mediaItemId)
                }
                else -> Unit
            }

            // Other statuses fall through to here too, so a refresh can happen even when no set
            // changed.
            if (notifyItemChanged){
                getMediaItemPosition(mediaItem)?.let {
                    this.notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * Updates the download state sets for the series and,
     * if requested, refreshes its row
     */
    open fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus, notifyItemChanged: Boolean) {
        // Same transitions as the media overload, applied to the series sets.
        series.id?.let { seriesId ->
            when (downloadStatus) {
                DownloadStatus.COMPLETED -> {
                    this.downloadingSeriesItems.remove(seriesId)
                    this.downloadedSeriesItems.add(seriesId)
                }
                DownloadStatus.STARTED -> {
                    this.downloadingSeriesItems.add(seriesId)
                }
                DownloadStatus.REMOVED -> {
                    this.downloadedSeriesItems.remove(seriesId)
                    this.downloadingSeriesItems.remove(seriesId)
                }
                else -> Unit
            }

            if (notifyItemChanged){
                getSeriesItemPosition(series)?.let {
                    this.notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * Copies the given elements into the adapter's own list; null or empty input leaves it empty,
     * and the whole list is redrawn.
     */
    fun setItems(items: List<T>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()) this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: List<T>?) {
        // Captured before adding, so with 10 existing rows and 5 new ones the insertion is
        // reported at positions 10 to 14.
        val positionStart = this.items.size
        items?.let {
            if (it.isNotEmpty()){
                this.items.addAll(it)
                notifyItemRangeInserted(positionStart, it.size)
            }
        }
    }

    /**
     * Positions at or past the end give null instead of throwing.
     */
    fun getItem(position: Int): T? {
        return if (position < this.items.size) {
            items[position]
        } else {
            null
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getItems(): List<T> = items

    fun remove(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeAllItems() {
        // Read before clear() so the removed range covers the rows that existed.
        val itemCount = items.size
        items.clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    fun addListener(listener: OnItemSelectListener<T>) {
        this.listener = listener
    }

    /**
     * Held only while attached, and reset to null on detach.
     */
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
    /**
     * The one holder whose background menu is currently open, if any.
     */
    private var backgroundViewShownViewHolder: BackgroundMenuViewHolder? = null
    /**
     * Passed to holders; when a different holder opens its menu, the previously open one is hidden
     * first.
     */
    val backgroundViewShownCallback: (BackgroundMenuViewHolder) -> Unit = {
        if (backgroundViewShownViewHolder != it){
            backgroundViewShownViewHolder?.hideBackgroundView()
            backgroundViewShownViewHolder = it
        }
    }

    override fun onViewRecycled(holder: H) {
        if (holder is BackgroundMenuViewHolder) {
            holder.onRecycled()
            // Forgets a recycled holder so a later hide call does not act on a view now bound to
            // another row.
            if (holder == backgroundViewShownViewHolder) {
                backgroundViewShownViewHolder = null
            }
        }
    }

    fun onScroll() {
        hideBackgroundMenuView()
    }

    open fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        // Progress for a null item is stored under the key "0".
        val id = progress.second?.id ?: "0"
        progressItems[id] = progress.first
    }

    fun hideBackgroundMenuView() {
        backgroundViewShownViewHolder?.hideBackgroundView()
        backgroundViewShownViewHolder = null
    }
}
