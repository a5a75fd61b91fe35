/*
 * Binds strings as bottom-sheet rows. The row at selectedIndex is drawn in ExtraLargeTextStyle2 at
 * full opacity, and every other row in ExtraLargeTextStyle at 40% opacity. A tap moves
 * selectedIndex, rebinds the old and new rows, then reports the item to the listener.
 */
package com.solmetec.turningpoint.dialog

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import kotlinx.android.synthetic.main.item_dialog_bottom_sheet.view.*

class BottomSheetAdapter(private var selectedIndex: Int) : BaseRecyclerAdapter<String, BottomSheetAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_dialog_bottom_sheet))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.itemView.itemDialogBottomSheetTextView.apply {
            text = item
        }

        // An index that matches no row, such as -1, leaves every row faded.
        if (position == selectedIndex) {
            holder.itemView.itemDialogBottomSheetTextView.setTextAppearance(
                holder.itemView.itemDialogBottomSheetTextView.context,
                R.style.ExtraLargeTextStyle2
            )
            holder.itemView.itemDialogBottomSheetTextView.alpha = 1f
        } else {
            holder.itemView.itemDialogBottomSheetTextView.setTextAppearance(
                holder.itemView.itemDialogBottomSheetTextView.context,
                R.style.ExtraLargeTextStyle
            )
            holder.itemView.itemDialogBottomSheetTextView.alpha = .4f
        }

        holder.itemView.setOnClickListener {
            val oldIndex = selectedIndex
            selectedIndex = position
            // Both rows are rebound so the old one falls back to the faded style; tapping the row
            // that is already selected just rebinds it twice.
            notifyItemChanged(oldIndex)
            notifyItemChanged(position)

            // Called after selectedIndex is updated, so the listener sees the new selection.
            listener?.onItemSelected(item, position, it)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
