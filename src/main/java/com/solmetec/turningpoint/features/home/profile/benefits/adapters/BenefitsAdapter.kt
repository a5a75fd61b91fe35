/*
 * Binds UserBenefit items into item_benefit rows, each showing a network-loaded banner image and
 * the benefit's title. The item list and the optional tap listener come from BaseRecyclerAdapter,
 * and every row forwards its tap to that listener.
 */
package com.solmetec.turningpoint.features.home.profile.benefits.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.UserBenefit
import com.solmetec.turningpoint.utilities.loadNetworkImage

import kotlinx.android.synthetic.main.item_benefit.view.*

class BenefitsAdapter : BaseRecyclerAdapter<UserBenefit, BenefitsAdapter.AdvertViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertViewHolder {
        return AdvertViewHolder(parent.inflate(R.layout.item_benefit))
    }

    override fun onBindViewHolder(holder: AdvertViewHolder, position: Int) {
        // items belongs to BaseRecyclerAdapter and is filled through setItems.
        val benefit = items[position]

        holder.itemView.benefitImageBanner.loadNetworkImage(benefit.image)
        holder.itemView.labelTextView.text = benefit.title
        holder.itemView.setOnClickListener {
            // The benefit and position are captured at bind time; with no listener set, a tap does
            // nothing.
            listener?.onItemSelected(benefit, position, it)
        }
    }

    // Class view holder
    class AdvertViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
