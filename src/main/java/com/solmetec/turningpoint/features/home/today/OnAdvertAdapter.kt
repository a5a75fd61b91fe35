/*
 * Shows adverts in a RecyclerView, one row per advert. Each row inflates item_advert and loads the
 * advert's url into adImageView through loadNetworkImage. Item storage comes from
 * BaseRecyclerAdapter, and this adapter adds no click handling.
 */
package com.solmetec.turningpoint.features.home.today

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.Advert
import com.solmetec.turningpoint.utilities.loadNetworkImage

import kotlinx.android.synthetic.main.item_advert.view.*

class OnAdvertAdapter : BaseRecyclerAdapter<Advert, OnAdvertAdapter.AdvertViewHolder>() {

    // Holds no view fields; views are looked up through synthetic accessors on itemView at bind
    // time.
    class AdvertViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertViewHolder {
        return AdvertViewHolder(parent.inflate(R.layout.item_advert))
    }

    override fun onBindViewHolder(holder: AdvertViewHolder, position: Int) {
        val advert = items[position]
        // The image is reloaded every time a recycled row is rebound.
        holder.itemView.adImageView.loadNetworkImage(advert.url)
    }
}
