/*
 * Shows audio/video items as TV cards. Each card gets a title, a network image, download and
 * offline markers, and a playback progress bar. The item list, click listeners and download and
 * progress state all come from the base adapter. When the base adapter records a progress update,
 * only the matching card is redrawn.
 */
package com.solmetec.turningpoint.features.home.today

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.utilities.loadNetworkImage

class OnTvAdapter : BaseRecyclerAdapter<AVItem, OnTvAdapter.TvViewHolder>() {

    inner class TvViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvViewHolder {
        return TvViewHolder(parent.inflate(R.layout.item_tv))
    }

    override fun onBindViewHolder(holder: TvViewHolder, position: Int) {
        val media = items[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = media.title

        // No image load is made when img is null.
        media.img?.let {
            holder.itemView.findViewById<ImageView>(R.id.backgroundImage).loadNetworkImage(it)
        }

        // Row clicks go to the shared listener. The overflow image instead opens the download menu
        // for this item.
        holder.itemView.setOnClickListener {
            listener?.onItemSelected(media, position, holder.itemView)
        }

        holder.itemView.findViewById<ImageView>(R.id.moreImageView).setOnClickListener {
            downloadMenuListener?.showDownloadMenu(media, it)
        }

        // Replaces userProgress with the value stored under this item's id. That value is null
        // when there is no entry, so the bar below then shows 0.
        media.userProgress = progressItems[media.id]
        holder.itemView.findViewById<ProgressBar>(R.id.downloadProgressBar).apply {
            // Visibility is set in both directions because recycled holders keep the state from
            // their previous item.
            visibility = if (isDownloading(media)) View.VISIBLE else View.GONE
        }

        holder.itemView.findViewById<ImageView>(R.id.offlineIndicator).apply {
            visibility = if (isDownloaded(media)) View.VISIBLE else View.GONE
        }

        // The safe call skips layouts that have no progressBar view.
        holder.itemView.findViewById<ProgressBar>(R.id.progressBar)?.run {
            // Converts the fraction to a percent: 0.42 gives 42, and a null userProgress gives 0.
            progress = if (media.userProgress != null) {
                ((media.userProgress ?: 0f) * 100).toInt()
            } else 0
        }
    }

    /**
     * Runs the base update first, then redraws only the row holding that item. Nothing is redrawn
     * if the item is null or is not in the list.
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        progress.second?.let { media ->
            getMediaItemPosition(media)?.let { index ->
                this@OnTvAdapter.notifyItemChanged(index)
            }
        }
    }
}
