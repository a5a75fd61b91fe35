package com.solmetec.turningpoint.extensions

import com.solmetec.turningpoint.R
import com.google.android.material.tabs.TabLayout

/**
 * Function to add tab to tab layout
 * @param title - the title for tab layout
 */

fun TabLayout.addTab(title: String) {
    var tabExists = false

    for (existTab in 0 until this.tabCount) {
        val tab = this.getTabAt(existTab)
        // Titles must match exactly, so a duplicate title adds no tab.
        tabExists = (tab?.text == title)

        if (tabExists)
            break
    }

    if (!tabExists) {
        // The tab goes to the view with id tabLayout found from this layout, which is this layout
        // itself if its id matches.
        val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        tab.text = title
        findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
    }
}
