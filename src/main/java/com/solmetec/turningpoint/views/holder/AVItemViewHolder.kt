/*
 * Binds one audio or video item row: date, title, play/pause or schedule icon, overflow button and
 * download indicators. The init block hands the swipe background and foreground layers, the
 * overflow button and the background title to the base class, and calls onViewsSet only after all
 * four are assigned. setItem looks each view up again on every call. Most states are set in both
 * branches, so a recycled row does not keep the previous item's icon, colour or overflow
 * visibility.
 */
package com.solmetec.turningpoint.views.holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import at.grabner.circleprogress.CircleProgressView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BackgroundMenuViewHolder
import com.solmetec.turningpoint.extensions.airDateFormattedToThreeLiterals
import com.solmetec.turningpoint.models.AVItem

/**
 * view holder for either episode or video
 */
class AVItemViewHolder(view: View) : BackgroundMenuViewHolder(view) {
    init {
        run {
            backgroundView = itemView.findViewById<ConstraintLayout>(R.id.backgroundView)

            foregroundView = itemView.findViewById<ConstraintLayout>(R.id.foregroundView)

            overflowButton = itemView.findViewById<ImageButton>(R.id.overflowButton)

            backgroundTitleTextView = itemView.findViewById<TextView>(R.id.backgroundTitleTextView)

            // Runs last, after every view the base class works with has been assigned.
            onViewsSet()
        }
    }

    fun setItem(avItem: AVItem, isScheduled: Boolean, isPlaying:Boolean,isDownloaded: Boolean, isDownloading: Boolean) {

        // Set the date, or clear it when there is none
        avItem.airDate.run {
            val dateTv = itemView.findViewById<TextView>(R.id.dateTextView)
            // A null air date gives null text, which clears a date left over from a recycled row.
            dateTv.text = this?.airDateFormattedToThreeLiterals()
        }

        // set title text
        run {
            val titleTextView = itemView.findViewById<TextView>(R.id.title)
            titleTextView.text = avItem.title
        }

        // Set the icon image for play / pause, or the schedule icon

        if (isScheduled) {
            // Scheduled items hide the overflow menu, reset progress to zero and show the grey
            // schedule icon with the secondary text colour.
            val overFlow = itemView.findViewById<ImageButton>(R.id.overflowButton)
            overFlow.visibility = View.GONE

            val circleProgressView = itemView.findViewById<CircleProgressView>(R.id.circleProgressView)
            circleProgressView.value = 0f

            itemView.findViewById<ImageView>(R.id.iconImage).setImageResource(R.drawable.schedule_icon_grey)

            val title = itemView.findViewById<TextView>(R.id.title)
            title.setTextColor(ContextCompat.getColor(itemView.context,R.color.secondaryTextColor))
        } else {
            // Restores the overflow button and primary text colour that an earlier scheduled
            // binding of this recycled row may have changed.
            val overFlow = itemView.findViewById<ImageButton>(R.id.overflowButton)
            overFlow.visibility = View.VISIBLE

            val title = itemView.findViewById<TextView>(R.id.title)
            title.setTextColor(ContextCompat.getColor(itemView.context,R.color.primaryTextColor))

            // Only unscheduled items show a playback icon: pause while playing, play otherwise.
            if (isPlaying) {
                itemView.findViewById<ImageView>(R.id.iconImage).setImageResource(R.drawable.ic_pause_red_24dp)
            } else {
                itemView.findViewById<ImageView>(R.id.iconImage).setImageResource(R.drawable.play_mini_red)
            }
        }

        // set offline indicator
        itemView.findViewById<ImageView>(R.id.offlineIndicator).visibility = if(isDownloaded) View.VISIBLE else View.GONE
        itemView.findViewById<ProgressBar>(R.id.downloadProgressBar).visibility = if(isDownloading) View.VISIBLE else View.GONE
        // Both flags also go to the base class after the indicator visibilities are set here.
        setDownload(isDownloaded,isDownloading)

    }
}
