/*
 * Shows section titles, audio/video items and adverts as a schedule list, choosing each row's
 * layout from the element's runtime type. The view type is the ViewHolderViewType ordinal and is
 * turned back into the enum with values() when holders are created, so both methods depend on the
 * enum's order. Unlike the current list, rows here get no click, download or progress handling.
 */
package com.solmetec.turningpoint.features.home.listen

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.views.holder.AVItemViewHolder
import com.solmetec.turningpoint.views.holder.AdViewHolder
import com.solmetec.turningpoint.views.holder.TitleViewHolder

class ScheduleAdapter : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is String -> ViewHolderViewType.TITLE.ordinal
            // Anything that is neither a String nor an AVItem is bound as an advert.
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                holder.setTitle(items[position] as String)
            }
            is AVItemViewHolder -> {
                val item = items[position] as AVItem
                // The flags are positional: scheduled is true, and playing, downloaded and
                // downloading are all false, in setItem's parameter order.
                holder.setItem(item, true, false, false, false)
            }

            is AdViewHolder -> {
                val adItem = items[position] as AdItem
                holder.bind(adItem)
            }
        }
    }
}
