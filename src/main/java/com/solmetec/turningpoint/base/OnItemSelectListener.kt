package com.solmetec.turningpoint.base

import android.view.View

/**
 * Listener to handle events on a list item
 *
 */
interface OnItemSelectListener<T> {

    /**
     * Event triggered when a list item is selected
     * @param item The item from list that was selected
     * @param position The position of the item in the list
     * @param view The view that was selected
     */
    fun onItemSelected(item: T, position: Int, view: View)
}
