/*
 * Shows a RecyclerView list that mixes adverts and devotions. getItemViewType tags each item with
 * the ordinal of a ViewType entry, and onCreateViewHolder maps that number back to pick the advert
 * or devotion layout. onBindViewHolder then casts the item to the matching model and fills the
 * row. It also wires the overflow menu, the offline badge and the row click to the listeners held
 * by the base adapter.
 */
package com.solmetec.turningpoint.features.home.read

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.airDateSeparateFormatted
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.views.holder.AdViewHolder

import kotlinx.android.synthetic.main.item_read_devotional.view.*

class ReadDevotionalAdapter : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>() {

    enum class ViewType {
        AD,
        DEVOTION,
    }

    // Anything that is not an AdItem gets a devotion row, so every other item must be a
    // DevotionItem, or the cast in onBindViewHolder throws.
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is AdItem)
            ViewType.AD.ordinal
        else
            ViewType.DEVOTION.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType int is always an ordinal produced by getItemViewType, so values()[viewType]
        // finds the matching entry; any other int would throw an index error.
        return when(ViewType.values()[viewType]) {
            ViewType.AD -> AdViewHolder(parent.inflate(R.layout.item_advert), adMediaEvents)
            ViewType.DEVOTION -> DevotionalViewHolder(parent.inflate(R.layout.item_read_devotional))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when(holder) {
            is AdViewHolder ->  {
                holder.bind(item as AdItem)
                // Advert rows have their left and right margins set to zero on every bind.
                holder.itemView.updateMargin(left = 0, right = 0)
            }
            is DevotionalViewHolder -> {
                holder.setItem(item as DevotionItem)
                // Holders are recycled, so this listener is set again on each bind and captures
                // the item now at this position, not one shown earlier.
                holder.itemView.overflowButton.setOnClickListener { view ->
                    downloadMenuListener?.showDevotionDownloadMenu(item, view)
                }
                // Visibility is set in both branches because a recycled row keeps whatever state
                // it had before. The badge shows only when isDownloaded reports true.
                holder.itemView.offlineIndicator.visibility = if (!isDownloaded(item))
                                                              View.GONE
                                                              else View.VISIBLE
            }
        }

        // Every row, advert or devotion, reports clicks with the item and the position it had when
        // it was bound.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemSelected(item, position, view)
        }
    }

    class DevotionalViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun setItem(item: DevotionItem) {
            itemView.readTitleTextView.text = item.title
            itemView.readReferenceTextView.text = item.obj?.topScriptureReference
            itemView.readDetailTextView.text = item.obj?.topScripture

            // The formatter runs twice, once for each half. Index 0 becomes the title and index 1
            // the subtitle, so its result must hold at least two entries. A null airDate leaves
            // both texts empty.
            itemView.readDateTextView.setTitleText(item.airDate?.airDateSeparateFormatted()?.get(0) ?: "")
            itemView.readDateTextView.setSubtitleText(item.airDate?.airDateSeparateFormatted()?.get(1) ?: "")
        }
    }
}
