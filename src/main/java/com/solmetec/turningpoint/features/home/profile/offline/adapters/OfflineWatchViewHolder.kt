/*
 * Renders one row of the offline watch list. The init block finds the swipe background, the
 * foreground, the overflow button and the background title, assigns them to the base holder's
 * fields and then calls onViewsSet. bind fills the title, image and air date. It shows the
 * progress bar and the offline indicator from the two download flags, then passes those flags to
 * setDownload.
 */
package com.solmetec.turningpoint.features.home.profile.offline.adapters

import android.view.View

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BackgroundMenuViewHolder
import com.solmetec.turningpoint.extensions.airDateFormattedToThreeLiterals
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.utilities.loadNetworkImage
import kotlinx.android.synthetic.main.item_offline_watch.view.*

class OfflineWatchViewHolder(viewItem: View) : BackgroundMenuViewHolder(viewItem) {

    init {
        backgroundView = itemView.findViewById(R.id.backgroundView)
        foregroundView = itemView.findViewById(R.id.foregroundView)
        overflowButton = itemView.findViewById(R.id.moreImageView)
        backgroundTitleTextView = itemView.findViewById(R.id.backgroundTitleTextView)

        // Runs only after all four view fields above are assigned, so it sees each of them set.
        onViewsSet()
    }

    fun bind(mediaItem: MediaItem, isDownloaded: Boolean, isDownloading: Boolean) {
        // A null title, image or air date is set too, so a recycled row keeps nothing of the item
        // it showed before.
        itemView.titleTextView.text = mediaItem.title
        itemView.imageView.loadNetworkImage(mediaItem.img)
        itemView.dateTextView.text = mediaItem.airDate?.airDateFormattedToThreeLiterals()

        // Both flags true shows the progress bar and the indicator together; both false hides
        // both.
        itemView.downloadProgressBar.visibility = if (isDownloading) View.VISIBLE else View.GONE
        itemView.offlineIndicator.visibility = if (isDownloaded) View.VISIBLE else View.GONE
        setDownload(isDownloaded, isDownloading)
    }
}
