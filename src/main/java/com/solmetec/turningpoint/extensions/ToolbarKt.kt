/*
 * Finds a Toolbar's logo and title views by searching its hierarchy for matching text. Each getter
 * returns the first match, or null when nothing matches.
 */
package com.solmetec.turningpoint.extensions

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar

/**
 * Get the logo icon from the toolbar
 */
val Toolbar.toolbarLogoIcon: View?
    get() {
        // When the logo has no description, a placeholder one is set for the search and cleared
        // again afterwards, so the toolbar's description ends up as it was. A non-empty
        // description is searched for as it is.
        val hadContentDescription = TextUtils.isEmpty(logoDescription)
        val contentDescription = if (!hadContentDescription) logoDescription else "logoContentDescription"
        logoDescription = contentDescription.toString()
        val potentialViews = ArrayList<View>()
        findViewsWithText(potentialViews, contentDescription.toString(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        var logoIcon: View? = null
        if (potentialViews.size > 0) {
            logoIcon = potentialViews[0]
        }
        if (hadContentDescription) {
            logoDescription = null
        }
        return logoIcon
    }

/**
 * Get the title view from the toolbar
 */
val Toolbar.toolbarTitleView: View?
    get() {
        val potentialViews = ArrayList<View>()
        // findViewsWithText matches any view whose text contains the title, ignoring case. If
        // another child shows the same words, the first match may not be the title view.
        findViewsWithText(potentialViews, title, View.FIND_VIEWS_WITH_TEXT)
        var titleView: View? = null
        if (potentialViews.size > 0) {
            titleView = potentialViews[0]
        }
        return titleView
    }
