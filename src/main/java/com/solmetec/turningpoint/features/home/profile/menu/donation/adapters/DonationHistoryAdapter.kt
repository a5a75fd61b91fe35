/*
 * Binds donation transactions to rows of item_donation_history: onCreateViewHolder inflates the
 * row, and onBindViewHolder passes the Transaction at that position in the base adapter's items to
 * ViewHolder.bindItem, which fills in the amount and date text.
 */
package com.solmetec.turningpoint.features.home.profile.menu.donation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.airDateFormatted
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.extensions.toLocale
import com.solmetec.turningpoint.models.Transaction
import kotlinx.android.synthetic.main.item_donation_history.view.*

class DonationHistoryAdapter : BaseRecyclerAdapter<Transaction, DonationHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_donation_history))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bindItem(items[position])

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        fun bindItem(item: Transaction) {
            // The amount is formatted only when both currency and totalAmount are non-null; if
            // either is null, the text is set to null and the view shows nothing.
            itemView.amountTextView.text = item.currency?.let { item.totalAmount?.toLocale(it) }
            itemView.date.text = item.transactionDate?.airDateFormatted()
        }
    }
}
