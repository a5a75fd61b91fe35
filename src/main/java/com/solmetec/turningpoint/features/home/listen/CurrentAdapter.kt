/*
 * Shows a mixed RecyclerView list of section titles, audio/video items and one advert, and picks
 * each row's layout from the element's runtime type. getItemViewType stores a ViewHolderViewType
 * ordinal, and onCreateViewHolder turns it back into the enum, so both depend on the enum's order.
 * adItemIndex places the advert and showAd fills it. Progress updates refresh the playing row one
 * second later.
 */
package com.solmetec.turningpoint.features.home.listen

import android.os.Handler
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.grabner.circleprogress.CircleProgressView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.views.holder.AVItemViewHolder
import com.solmetec.turningpoint.views.holder.AdViewHolder
import com.solmetec.turningpoint.views.holder.TitleViewHolder

class CurrentAdapter : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>() {


    /**
     * Position where showAd puts the advert. When it is null, showAd does nothing.
     */
    var adItemIndex: Int? = null
    val shouldShowAd: Boolean
        get() = adItemIndex != null

    /**
     * The first call inserts the ad and shifts the rows after it: index 2 turns [title, a, b] into
     * [title, a, ad, b]. Once an AdItem is present, the element at index is replaced in place, so
     * the list length stays the same.
     */
    fun showAd(adItem: AdItem) {
        val index = adItemIndex
        if (index != null)
            if (items.filterIsInstance(AdItem::class.java).isEmpty()) {
                items.add(index, adItem)
                notifyDataSetChanged()
            } else {
                items.removeAt(index)
                items.add(index, adItem)
                notifyItemChanged(index)
            }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            // Strings are section headers. Anything that is neither a String nor an AVItem gets
            // the advert type, not only AdItem.
            item is String -> ViewHolderViewType.TITLE.ordinal
            item is AVItem -> return ViewHolderViewType.AV_ITEM.ordinal
            else -> ViewHolderViewType.AD.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolderType = ViewHolderViewType.values()[viewType]
        return when (viewHolderType) {
            ViewHolderViewType.TITLE -> TitleViewHolder(parent.inflate(R.layout.item_title))
            ViewHolderViewType.AV_ITEM ->
                AVItemViewHolder(parent.inflate(R.layout.item_listen_current))
            ViewHolderViewType.AD ->
                AdViewHolder(parent.inflate(R.layout.item_advert), adMediaEvents)
        }
    }

    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)

        progress.second?.let {
            val mediaItemPosition = getMediaItemPosition(it)
            mediaItemPosition?.let {
                // A Handler built with no looper posts to the calling thread's looper, so this
                // must run on a thread that has one.
                val handler = Handler()
                handler.postDelayed({ notifyItemChanged(it) }, 1000)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                holder.setTitle(items[position] as String)
            }

            is AVItemViewHolder -> {
                val item = items[position] as AVItem
                val isDownloaded = isDownloaded(item)
                val isDownloading = isDownloading(item)
                holder.setItem(
                    item,
                    isScheduled = false,
                    isPlaying = playListener?.isPlaying(item) ?: false,
                    isDownloaded = isDownloaded,
                    isDownloading = isDownloading
                )
                // Download state is captured at bind time, so the tap chooses remove or download
                // from the state at the last bind.
                holder.itemView.findViewById<ConstraintLayout>(R.id.backgroundView).setOnClickListener {
                    if (isDownloaded || isDownloading) {
                        downloadMenuListener?.onRemoveMenuTap(item)
                    } else {
                        downloadMenuListener?.onDownloadMenuTap(item) }
                    holder.hideBackgroundView()
                }
                holder.backgroundViewShownCallback = backgroundViewShownCallback
                item.userProgress = progressItems[item.id]
                // Progress is stored as a fraction and the view takes a percentage, so 0.35 shows
                // 35. An item with no entry in progressItems shows 0.
                holder.itemView.findViewById<CircleProgressView>(R.id.circleProgressView).value = (item.userProgress?.times(100) ?: 0.0f)
            }

            is AdViewHolder -> {
                val adItem = items[position] as AdItem
                holder.bind(adItem)
            }
        }
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, so if rows shift without a rebind, the click
            // can report a different item.
            listener?.onItemSelected(items[position], position, it)
            hideBackgroundMenuView()
        }
    }

    /**
     * Ids equal positions, so inserting the ad gives every later row a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
