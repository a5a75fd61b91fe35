/*
 * A RecyclerView adapter for a grid whose items list mixes String titles, AVItem broadcasts and
 * AdItem adverts, where each entry's runtime type picks both its row layout and its span width.
 * getItemViewType maps each entry to a ViewHolderViewType ordinal, onCreateViewHolder maps that
 * ordinal back to a holder, and onBindViewHolder dispatches on the holder class. AVItems found in
 * featuredItems use the featured layout and a wider span, while other AVItems use the compact one.
 * Both broadcast holders read download state and stored playback progress from inherited helpers,
 * and updateMediaProgressInUI rebinds only the affected row.
 */
package com.solmetec.turningpoint.features.home.watch

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.airDateFormattedToThreeLiterals
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.utilities.loadNetworkImage
import com.solmetec.turningpoint.views.holder.AdViewHolder
import com.solmetec.turningpoint.views.holder.TitleViewHolder
import kotlin.collections.emptyList

class CurrentAdapter : BaseRecyclerAdapter<Any,
        RecyclerView.ViewHolder>() {
    /**
     * Membership is tested with contains, so it relies on AVItem equality, and it should be set
     * before binding so that view type and span size agree.
     */
    var featuredItems: List<AVItem> = emptyList()

    fun showAd(adItem: AdItem) {
        // Nothing happens while adItemIndex is null.
        adItemIndex?.let { index ->
            items.filterIsInstance<AdItem>()
                    .apply {
                        // An empty result means no ad is in the list yet, so the new one is
                        // inserted, shifting later rows, and the whole list is refreshed;
                        // otherwise the entry at index is replaced in place, which assumes the
                        // existing ad sits at that index.
                        if (isEmpty()) {
                            items.add(index, adItem)
                            notifyDataSetChanged()
                        } else {
                            items.removeAt(index)
                            items.add(index, adItem)
                            notifyItemChanged(index)
                        }
                    }
        }
    }

    override fun getItemViewType(position: Int): Int {
        with(items[position]) {
            return when {
                // Anything that is neither a String nor an AVItem falls through to AD.
                this is String -> ViewHolderViewType.TITLE.ordinal
                this is AVItem -> {
                    if (featuredItems.contains(this))
                        ViewHolderViewType.AV_FEATURE_ITEM.ordinal
                    else ViewHolderViewType.AV_ITEM.ordinal
                }
                else -> ViewHolderViewType.AD.ordinal
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() recovers the
        // enum constant.
        val viewHolderType = ViewHolderViewType.values()[viewType]

        // AV_FEATURE_ITEM has no branch of its own and reaches the featured holder through else.
        return when (viewHolderType) {
            ViewHolderViewType.TITLE -> TitleViewHolder(parent.inflate(R.layout.item_title))
            ViewHolderViewType.AV_ITEM -> CurrentBroadCastViewHolder(parent.inflate(R.layout.item_current_more))
            ViewHolderViewType.AD -> AdViewHolder(parent.inflate(R.layout.item_advert), adMediaEvents)
            else -> FeaturedBroadCastViewHolder(parent.inflate(R.layout.item_current_watch_feature))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> holder.setTitle(items[position] as String)
            is AdViewHolder -> {
                holder.bind(items[position] as AdItem)
                with(holder.itemView)
                {
                    // Adverts have their left and right margins set to zero.
                    updateMargin(left = 0, right = 0)
                }
            }

            is FeaturedBroadCastViewHolder -> holder.bind(items[position] as AVItem)
            is CurrentBroadCastViewHolder -> holder.bind(items[position] as AVItem)
        }
        // The lambda captures the bind-time position and passes the raw entry, so callers receive
        // a String, AVItem or AdItem.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemSelected(items[position], position, view)
        }
    }

    inner class FeaturedBroadCastViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bind(avItem: AVItem) {
            avItem.title?.let {
                itemView.findViewById<TextView>(R.id.watchFeatureTitle).text = it
            }
            avItem.img?.let {
                itemView.findViewById<ImageView>(R.id.watchFeatureImg).loadNetworkImage(it)
            }
            itemView.findViewById<ImageButton>(R.id.moreImageViewFeature).setOnClickListener { view ->
                downloadMenuListener?.showDownloadMenu(avItem, view)
            }
            val downloadProgressBar = itemView.findViewById<ProgressBar>(R.id.downloadProgressBarFeature)
            // Visibility is set on every bind in both directions because recycled holders may
            // still show the previous item's state.
            downloadProgressBar.isVisible = isDownloading(avItem)
            val downloadedIndicator = itemView.findViewById<ImageView>(R.id.offlineIndicatorFeature)
            downloadedIndicator.isVisible = isDownloaded(avItem)
            // Stored progress is copied into the item and becomes null when progressItems has no
            // entry for its id.
            avItem.userProgress = progressItems[avItem.id]
            // The stored fraction is scaled to a percentage and truncated, so 0.425 shows 42,
            // while a null value shows 0.
            itemView.findViewById<ProgressBar>(R.id.progressBarFeature).progress = avItem.userProgress?.times(100)?.toInt() ?: 0
        }
    }

    inner class CurrentBroadCastViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bind(avItem: AVItem) {
            avItem.title?.let {
                itemView.findViewById<TextView>(R.id.itemCurrentWatchTitle).text = it
            }
            avItem.img?.let {
                itemView.findViewById<ImageView>(R.id.itemCurrentWatchCover).loadNetworkImage(it)
            }
            avItem.airDate?.let {
                itemView.findViewById<TextView>(R.id.itemCurrentWatchDate).text = it.airDateFormattedToThreeLiterals()
            }
            // The same menu callback as the featured holder, bound to this layout's own button.
            itemView.findViewById<ImageView>(R.id.moreImageView).setOnClickListener { view ->
                downloadMenuListener?.showDownloadMenu(avItem, view)
            }
            val downloadProgressBar = itemView.findViewById<ProgressBar>(R.id.downloadProgressBar)
            downloadProgressBar.isVisible = isDownloading(avItem)
            val downloadedIndicator = itemView.findViewById<ImageView>(R.id.offlineIndicator)
            downloadedIndicator.isVisible = isDownloaded(avItem)
            // Same progress handling as the featured holder: for example, 0.999 becomes 99 and a
            // missing entry becomes 0.
            avItem.userProgress = progressItems[avItem.id]
            itemView.findViewById<ProgressBar>(R.id.progressBar).progress = avItem.userProgress?.times(100)?.toInt() ?: 0
        }
    }

    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        // The base class handles the progress first, and only the row holding that item is then
        // redrawn; if its position is not found, nothing is redrawn.
        super.updateMediaProgressInUI(progress)
        progress.second?.let {item ->
            val pos = getMediaItemPosition(item)
            pos?.let { notifyItemChanged(it) }
        }
    }

    /**
     * The list position that showAd inserts into or overwrites.
     */
    var adItemIndex: Int? = null

    /**
     * Span sizes mirror getItemViewType: titles, ads and featured AVItems take 2 spans, ordinary
     * AVItems and any other type take 1.
     */
    val spanSizeHelper = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (val item = items[position]) {
                is String -> 2
                is AdItem -> 2
                is AVItem -> {
                    if (featuredItems.contains(item))
                        2
                    else 1
                }
                else -> 1
            }
        }
    }
}
