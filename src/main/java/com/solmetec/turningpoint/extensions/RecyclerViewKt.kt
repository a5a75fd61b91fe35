package com.solmetec.turningpoint.extensions

import android.graphics.drawable.InsetDrawable
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.views.decorations.HorizontalMarginItemDecoration
import com.solmetec.turningpoint.views.decorations.VerticalMarginItemDecoration

/**
 * Add divider and horizontal space decoration to RecyclerView
 */
fun RecyclerView.addDecorations() {
    // The divider decoration is added before the horizontal margin decoration.
    addVerticalDecoration()
    addHorizontalSpaceDecoration(R.dimen.spacing_x_medium, R.dimen.spacing_x_medium)
}

/**
 * Add divider to RecyclerView with inset support
 */
fun RecyclerView.addVerticalDecoration() {
    // Specify the attribute ID we want to retrieve
    val attrs = intArrayOf(android.R.attr.dividerHorizontal)

    // Obtain the TypedArray for the specified attribute set
    val styledAttributes = context.obtainStyledAttributes(attrs)
    // Index 0 is the only requested attribute. The drawable is null if the theme does not define
    // it.
    val dividerDrawable = styledAttributes.getDrawable(0)
    val smallVerticalSpacing = resources.getDimensionPixelSize(R.dimen.spacing_x_small)
    val currentHorizontalSpacing = resources.getDimensionPixelSize(R.dimen.spacing_x_medium)
    // The inset grows the divider's intrinsic height by twice the small spacing. A 1px divider
    // with 4px spacing takes 9px between rows.
    val insetDrawable = InsetDrawable(
        dividerDrawable,
        currentHorizontalSpacing,
        smallVerticalSpacing,
        currentHorizontalSpacing,
        smallVerticalSpacing
    )

    // Recycle the TypedArray
    styledAttributes.recycle()
    // VERTICAL means the list stacks items, so the divider lines are horizontal.
    val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    itemDecorator.setDrawable(insetDrawable)
    addItemDecoration(itemDecorator)
}

/**
 * Add space before and after children
 */
fun RecyclerView.addHorizontalSpaceDecoration(startSpacing: Int, endSpacing: Int) {
    // The parameters are dimension resource ids, not pixels. toInt truncates, so 12.75px becomes
    // 12.
    addItemDecoration(
        HorizontalMarginItemDecoration(
            resources.getDimension(startSpacing).toInt(),
            resources.getDimension(endSpacing).toInt()
        )
    )
}

/**
 * Add space before and after children
 */
fun RecyclerView.addVerticalSpaceDecoration(topSpacing: Int, bottomSpacing: Int) {
    addItemDecoration(
        VerticalMarginItemDecoration(
            resources.getDimension(topSpacing).toInt(),
            resources.getDimension(bottomSpacing).toInt()
        )
    )
}
