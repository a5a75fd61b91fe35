package com.solmetec.turningpoint.extensions

import com.google.android.material.tabs.TabLayout

/**
 * Function to add tab to tab layout
 * @param title - the title for tab layout
 */

fun TabLayout.addTab(title: String) {
    var tabExists = false

    for (tabIndex in 0 until this.tabCount) {
        val tab = this.getTabAt(tabIndex)
        // Titles must match exactly, so a duplicate title adds no tab.
        tabExists = (tab?.text == title)

        if (tabExists)
            break
    }

    if (!tabExists) {
        // The tab goes to this layout, whatever its id.
        val tab = newTab()
        tab.text = title
        addTab(tab)
    }
}
