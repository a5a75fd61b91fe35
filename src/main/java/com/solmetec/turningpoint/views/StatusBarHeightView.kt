/*
 * A view that, once attached to a window, sets its own height to the platform status bar height so
 * it can reserve that space in a layout.
 */
package com.solmetec.turningpoint.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class StatusBarHeightView : View {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : this(context)

    var status:Int = 0
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // A non-positive id means the dimension was not found, so the height falls back to zero.
        val statusHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else{
            0
        }

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight)
        layoutParams = params
    }
}
