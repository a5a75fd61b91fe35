/*
 * Shows devotion items in the today list. Each card shows the title, the top scripture text and
 * its reference, a two-part air date and a tag taken from the item type. A tap on the card goes to
 * listener. The overflow button opens the devotion download menu through downloadMenuListener. The
 * offline indicator comes from the base class's isDownloaded check.
 */
package com.solmetec.turningpoint.features.home.today

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.airDateSeparateFormatted
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.DevotionItem

import kotlinx.android.synthetic.main.item_today_read.view.*

class OnReadAdapter : BaseRecyclerAdapter<DevotionItem, OnReadAdapter.OnReadViewHolder>() {

    inner class OnReadViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnReadViewHolder {
        return OnReadViewHolder(parent.inflate(R.layout.item_today_read))
    }

    override fun onBindViewHolder(holder: OnReadViewHolder, position: Int) {
        val devotionItem = items[position]
        holder.itemView.title.text = devotionItem.title
        holder.itemView.shortDescription.text = devotionItem.obj?.topScripture
        holder.itemView.shortReference.text = devotionItem.obj?.topScriptureReference
        // Index 0 of the formatted air date fills the title and index 1 fills the subtitle; a null
        // airDate gives empty strings for both.
        holder.itemView.date.setTitleText(devotionItem.airDate?.airDateSeparateFormatted()?.get(0) ?: "")
        holder.itemView.date.setSubtitleText(devotionItem.airDate?.airDateSeparateFormatted()?.get(1) ?: "")
        holder.itemView.setOnClickListener {listener?.onItemSelected(devotionItem, position, holder.itemView)}
        // let also runs when type is null, and then tagText is set to null.
        devotionItem.type.let {
            holder.itemView.tagText.text = it?.getTypeTitle()
        }
        // Unlike the radio cards, this card shows no progress bar while an item downloads, only
        // the offline indicator once it is downloaded.
        holder.itemView.offlineIndicator.visibility = if (!isDownloaded(devotionItem)) View.GONE else View.VISIBLE
        holder.itemView.overflowButton.setOnClickListener {
            downloadMenuListener?.showDevotionDownloadMenu(devotionItem, it)
        }

    }

}
