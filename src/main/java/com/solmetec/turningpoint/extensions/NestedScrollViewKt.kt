/*
 * Switches a toolbar, its icon drawable and an optional back-label view between two colour and
 * background styles as a NestedScrollView scrolls. The choice depends on whether a given child
 * view can still be seen.
 */
package com.solmetec.turningpoint.extensions

import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.solmetec.turningpoint.R

fun NestedScrollView.setupToolbarScrollingBehaviour(
    scrollingView: View,
    toolbar: Toolbar,
    textView: TextView? = null,
    drawable: Drawable,
    overlappedColor: Int,
    overlappedBackgroundDrawableResource: Int,
    color: Int,
    backgroundDrawableResource: Int
) {
    // This replaces any scroll listener already set on this view. Nothing is styled until the
    // first scroll event, so the starting look comes from the layout.
    setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
        val scrollingViewRect = Rect()
        getHitRect(scrollingViewRect)
        // getLocalVisibleRect overwrites the rect with scrollingView's visible part. It returns
        // true while any pixel of that view is on screen, so the overlapped style holds until
        // scrollingView has scrolled fully out.
        if (scrollingView.getLocalVisibleRect(scrollingViewRect)) {
            toolbar.setTitleTextColor(overlappedColor)
            toolbar.setBackgroundResource(overlappedBackgroundDrawableResource)
            drawable.setColorFilter(overlappedColor, PorterDuff.Mode.SRC_ATOP)
            textView?.setTextColor(overlappedColor)
            textView?.setCompoundDrawablesWithIntrinsicBounds(
                textView.context.getDrawable(R.drawable.arrow_left_white),
                null,
                null,
                null
            )
        } else {
            // Once scrollingView is off screen, the plain colours are applied and the back arrow
            // turns black.
            toolbar.setTitleTextColor(color)
            toolbar.setBackgroundResource(backgroundDrawableResource)
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            textView?.setTextColor(color)
            textView?.setCompoundDrawablesWithIntrinsicBounds(
                textView.context.getDrawable(R.drawable.arrow_left_black),
                null,
                null,
                null
            )
        }
    })
}
