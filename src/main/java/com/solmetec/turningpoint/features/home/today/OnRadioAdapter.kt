/*
 * Shows radio AVItems as cards with a title, a background image and a progress circle. Clicks on
 * the row go to listener, and the more button goes to downloadMenuListener; both come from
 * BaseRecyclerAdapter. Download and offline state are read from the base class each time a row is
 * bound. When playback progress changes, the base state is updated first and then only the
 * matching row is rebound, so onBindViewHolder reads the new value.
 */
package com.solmetec.turningpoint.features.home.today

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.utilities.loadNetworkImage

import kotlinx.android.synthetic.main.item_radio.view.*

class OnRadioAdapter : BaseRecyclerAdapter<AVItem, OnRadioAdapter.RadioViewHolder>() {

    inner class RadioViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        return RadioViewHolder(parent.inflate(R.layout.item_radio))
    }

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        val media = items[position]
        holder.itemView.title.text = media.title
        // A new image is loaded only when img is non-null.
        media.img?.let { holder.itemView.backgroundImage.loadNetworkImage(it) }
        holder.itemView.setOnClickListener {listener?.onItemSelected(media, position, holder.itemView)}
        holder.itemView.moreImageView.setOnClickListener {
            downloadMenuListener?.showDownloadMenu(media, it)
        }

        // This runs on every bind and overwrites userProgress, so an item with no entry in
        // progressItems gets null.
        media.userProgress = progressItems[media.id]
        holder.itemView.downloadProgressBar.visibility = if (isDownloading(media)) View.VISIBLE else View.GONE
        holder.itemView.offlineIndicator.visibility = if (!isDownloaded(media)) View.GONE else View.VISIBLE

        // Progress is stored as a fraction and shown as a percentage; for example, 0.25 becomes
        // 25f, and null becomes 0f.
        holder.itemView.circleProgressView.setValue(if (media.userProgress != null) media.userProgress as Float * 100f else 0f)
    }

    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        // The index is null when the pair carries no item or when getMediaItemPosition gives null;
        // in that case no row is refreshed.
        val index = progress.second?.let { getMediaItemPosition(it) }
        if (index != null)
            notifyItemChanged(index)
    }
}
