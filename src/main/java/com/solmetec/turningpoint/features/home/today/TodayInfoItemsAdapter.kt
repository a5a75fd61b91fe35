/*
 * Shows info blocks in one of two layouts from a single item view. An item with no title is drawn
 * as an image-only ad card. An item with a title shows a thumbnail, the title and a call-to-action
 * text. Both layouts share one click handler. It routes the item's URL either into the app through
 * the deep-link manager or out to the browser. The stored web token is passed along when one
 * exists.
 */
package com.solmetec.turningpoint.features.home.today

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.openUrlInBrowserWithToken
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.models.InfoItem
import com.solmetec.turningpoint.utilities.loadNetworkImage
import com.google.android.material.card.MaterialCardView

class TodayInfoItemsAdapter : BaseRecyclerAdapter<InfoItem, TodayInfoItemsAdapter.InfoBlockViewHolder>() {
    inner class InfoBlockViewHolder(private val mView: View)
        : RecyclerView.ViewHolder(mView) {

        fun bind(item: InfoItem, position: Int) {

            // A null or empty title selects the ad layout. Every view's visibility is set in both
            // branches so a recycled holder never shows parts of both layouts.
            if (item.title.isNullOrEmpty()) {
                mView.findViewById<MaterialCardView>(R.id.adCardView).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.tvClickAction).visibility = View.GONE
                mView.findViewById<TextView>(R.id.title).visibility = View.GONE
                mView.findViewById<MaterialCardView>(R.id.cvThumbnail).visibility = View.GONE
            } else {
                mView.findViewById<MaterialCardView>(R.id.adCardView).visibility = View.GONE
                mView.findViewById<TextView>(R.id.tvClickAction).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                mView.findViewById<MaterialCardView>(R.id.cvThumbnail).visibility = View.VISIBLE
            }

            mView.findViewById<TextView>(R.id.title).text = item.title
            mView.findViewById<TextView>(R.id.tvClickAction).text = item.callToActionText

            // The image is loaded into both image views whichever layout is visible.
            mView.findViewById<ImageView>(R.id.thumbnail).loadNetworkImage(item.image)
            mView.findViewById<ImageView>(R.id.adImageView).loadNetworkImage(item.image)

            // Does nothing when the item has no URL. The context cast requires a HomeActivity
            // host.
            val listener = View.OnClickListener {
                item.url?.let { url ->
                    with(mView.context as HomeActivity) {
                        val uri = Uri.parse(url)
                        // URLs using the app's own scheme stay inside the app. Any other scheme
                        // goes to an external browser.
                        if (uri.scheme == getString(R.string.url_scheme)) {
                            deepLinkManager.navigate(this, uri)
                        } else {
                            tokenStorage.webToken.run {
                                // An empty or missing web token opens the plain URL. Otherwise the
                                // token is passed along with it.
                                if (isNullOrEmpty()) {
                                    openUrlInBrowser(url)
                                } else {
                                    openUrlInBrowserWithToken(url, this)
                                }
                            }
                        }
                    }
                }
            }

            // Both the call-to-action text and the ad card use the same handler, so each layout
            // has a tappable target.
            mView.findViewById<TextView>(R.id.tvClickAction).setOnClickListener(listener)
            mView.findViewById<MaterialCardView>(R.id.adCardView).setOnClickListener(listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoBlockViewHolder {
        return InfoBlockViewHolder(parent.inflate(R.layout.item_today_info))
    }

    override fun onBindViewHolder(holder: InfoBlockViewHolder, position: Int) {
        holder.bind(items[position], position)
    }
}
