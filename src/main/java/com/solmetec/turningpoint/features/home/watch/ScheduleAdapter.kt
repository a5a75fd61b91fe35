/*
 * Shows a mixed list of section titles and schedule entries in a RecyclerView, where String items
 * become title rows and every other item is treated as an AVItem row. getItemViewType turns each
 * item into a ViewHolderViewType ordinal, onCreateViewHolder maps that ordinal back to a layout
 * and holder, and onBindViewHolder fills the holder and reports row clicks to the adapter's
 * listener.
 */
package com.solmetec.turningpoint.features.home.watch

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.airDateDayFormatted
import com.solmetec.turningpoint.extensions.airDateFormattedMonthAndDay
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.utilities.loadNetworkImage
import com.solmetec.turningpoint.views.holder.TitleViewHolder

class ScheduleAdapter : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return when {
            // Any item that is not a String falls into AV_ITEM, so the AVItem cast in
            // onBindViewHolder expects the list to hold only Strings and AVItems.
            items[position] is String -> ViewHolderViewType.TITLE.ordinal
            else -> ViewHolderViewType.AV_ITEM.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // values()[viewType] reverses the ordinal from getItemViewType; only TITLE and AV_ITEM
        // come out of it, so the else branch serves AV_ITEM rows.
        return when (ViewHolderViewType.values()[viewType]) {
            ViewHolderViewType.TITLE -> TitleViewHolder(parent.inflate(R.layout.item_title))
            else -> WatchScheduleItemViewHolder(parent.inflate(R.layout.item_watch_schedule))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> holder.setTitle(items[position] as String)
            is WatchScheduleItemViewHolder -> holder.bind(items[position] as AVItem)
        }
        // The click lambda captures the position given to this bind, and nothing happens on click
        // while listener is null.
        holder.itemView.setOnClickListener {
            listener?.onItemSelected(items[position], position, it)
        }
    }

    inner class WatchScheduleItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        fun bind(avItem: AVItem) {
            // Each view is set on every bind, and a null field clears it, so a recycled row keeps
            // nothing of the previous item.
            avItem.title.apply {
                with(itemView.findViewById<TextView>(R.id.watchScheduleTitle)) { text = this@apply }
            }
            avItem.airDate.apply {
                with(itemView.findViewById<TextView>(R.id.watchScheduleAirDate)) { text = this@apply?.airDateFormattedMonthAndDay() }
                with(itemView.findViewById<TextView>(R.id.watchScheduleAirDataDay)) { text = this@apply?.airDateDayFormatted() }
            }
            avItem.img.apply {
                // The image view is passed the img value on every bind, null included.
                with(itemView.findViewById<ImageView>(R.id.scheduleCoverImageView)) { loadNetworkImage(this@apply) }
            }
        }
    }
}
