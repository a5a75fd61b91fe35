/*
 * Fades a view in or out as an app bar scrolls. The view fades in once the bar has scrolled at
 * least 60% of its range and fades out below that, each time over 200 ms. The listener keeps the
 * last state so that it animates only on a change.
 */
package com.solmetec.turningpoint.extensions

import android.view.View

import com.solmetec.turningpoint.models.AppBarStates
import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

fun AppBarLayout.setAppBarBehaviour(view:View) {
    addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
        // Starts as IDLE, so the first offset callback always triggers an animation, in whichever
        // direction.
        private var mCurrentState = AppBarStates.IDLE

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

            // Example: with totalScrollRange 300 the threshold is 180, so an offset of -180 counts
            // as collapsed and -179 as expanded.
            if (abs(verticalOffset) >= appBarLayout.totalScrollRange * 0.6) {
                if (mCurrentState != AppBarStates.COLLAPSED)
                    onStateChanged(AppBarStates.COLLAPSED)
                mCurrentState = AppBarStates.COLLAPSED
            } else {
                if (mCurrentState != AppBarStates.EXPANDED) {
                    onStateChanged(AppBarStates.EXPANDED)
                }
                mCurrentState = AppBarStates.EXPANDED
            }
        }




        fun onStateChanged(state: AppBarStates) {

            // The IDLE branch does nothing; the listener above only ever passes EXPANDED or
            // COLLAPSED.
            when (state) {

                AppBarStates.EXPANDED -> {
                    view.animate().alpha(0f).setDuration(200).start()
                }
                AppBarStates.COLLAPSED-> {
                    view.animate().alpha(1f).setDuration(200).start()
                }
                else -> {}
            }
        }
    })
}
