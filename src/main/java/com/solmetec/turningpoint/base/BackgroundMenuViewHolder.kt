/*
 * Gives a list row a sliding menu: the overflow button moves the foreground view left by a fixed
 * width to reveal and enable a background action view, and moves it back to hide it. Subclasses
 * must assign all four lateinit views and then call onViewsSet before using any other method.
 * setDownload chooses the label and icon of the background action.
 */
package com.solmetec.turningpoint.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.animateAlongXAxis

open class BackgroundMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var foregroundView: View
    lateinit var backgroundView: View
    lateinit var overflowButton: View
    lateinit var backgroundTitleTextView: TextView
    private var backgroundViewVisible = false // By default the background view is hidden
    /**
     * Slide distance in pixels; for example, 120 moves the foreground from 0 to -120 on show and
     * back to 0 on hide.
     */
    private var animationWidth = itemView.resources.getDimension(R.dimen.schedule_item_image_height)

    /**
     * Called with this holder each time the background is shown, after the visibility state is
     * updated.
     */
    var backgroundViewShownCallback : ((BackgroundMenuViewHolder)->Unit)? = null

    fun onViewsSet() {
        // Initially disable clicking on the background view
        backgroundView.isEnabled = false

        overflowButton.setOnClickListener {
            toggleBackgroundViewVisibility()
        }
    }

    fun setDownload(isDownloaded: Boolean, isDownloading: Boolean) {
        // A download in progress shows the same remove action as a finished one.
        if (isDownloaded || isDownloading) {
            backgroundTitleTextView.setText(R.string.remove)
            backgroundTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                itemView.context.getDrawable(R.drawable.ic_close_white_24dp),
                null,
                null
            )
        } else {
            backgroundTitleTextView.setText(R.string.download)
            backgroundTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                itemView.context.getDrawable(R.drawable.offline_icon_white),
                null,
                null
            )
        }
    }

    fun hideBackgroundView() {
        // Returning here avoids animating from -animationWidth when the foreground is already at
        // rest.
        if (!backgroundViewVisible) return
        foregroundView.animateAlongXAxis(-1 * animationWidth, 0f)
        backgroundViewVisible = false
        backgroundView.isEnabled = false
    }

    fun onRecycled() {
        // Resets a reused row so that it does not appear with its menu open.
        hideBackgroundView()
        backgroundViewVisible = false
    }

    private fun toggleBackgroundViewVisibility() {
        if (backgroundViewVisible)
            hideBackgroundView()
        else
            showBackgroundView()
    }

    private fun showBackgroundView() {
        foregroundView.animateAlongXAxis(0f, -1 * animationWidth)
        backgroundViewVisible = true
        backgroundView.isEnabled = true

        backgroundViewShownCallback?.invoke(this)
    }
}
