/*
 * Sets only horizontal item offsets and leaves top and bottom at zero. In right-to-left layouts it
 * swaps the two, so start and end follow the reading direction.
 */
package com.solmetec.turningpoint.views.decorations

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item a start and an end margin, in pixels.
 */
class HorizontalMarginItemDecoration(private val start: Int, private val end: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect's left and right are physical sides. With start 16 and end 4 in RTL, the Rect is
        // (4, 0, 16, 0).
        if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0)
        } else {
            outRect.set(start, 0, end, 0)
        }
    }
}
