/*
 * Shows a popup menu from a menu resource, slides a view along x, and changes selected margins
 * while keeping the others.
 */
package com.solmetec.turningpoint.extensions

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import androidx.annotation.Px
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.forEach

/**
 * Function to show popup menu
 */
fun View.showPopupMenu(@MenuRes menuResource: Int, onMenuItemClickListener: PopupMenu.OnMenuItemClickListener) {
    PopupMenu(context, this).apply {
        menuInflater.inflate(menuResource, menu)
        setOnMenuItemClickListener(onMenuItemClickListener)
        show()
        // Menu.forEach visits only top-level items, so submenu entries do not get the font.
        menu.forEach {
            context.applyFontToMenuItem(it)
        }
    }
}

/**
 * Animate the view along the x-axis
 */
fun View.animateAlongXAxis(start: Float, end: Float) {
    // The animation lasts 200 ms. translationX is an offset from the laid-out position, so going
    // from 0 to 100 leaves the view 100 px to the right of where layout placed it.
    ObjectAnimator.ofFloat(this, "translationX", start, end).apply {
        duration = 200
    }.start()
}

/**
 * Update the margins of a view
 */
fun View.updateMargin(
    @Px left: Int? = null,
    @Px top: Int? = null,
    @Px right: Int? = null,
    @Px bottom: Int? = null
) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        // A null argument keeps the current margin. For example, updateMargin(top = 8) sets only
        // the top margin, to 8 px. The cast throws if layoutParams is null or not
        // MarginLayoutParams.
        setMargins(
            left ?: leftMargin,
            top ?: topMargin,
            right ?: rightMargin,
            bottom ?: bottomMargin
        )
    }
    // Changing the params object alone does not trigger a new layout pass, so one is requested
    // here.
    requestLayout()
}
