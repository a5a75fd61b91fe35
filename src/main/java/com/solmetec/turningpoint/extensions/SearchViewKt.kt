/*
 * Sets a font loaded from the app assets on a SearchView's text field. The field is reached by
 * fixed child positions, going from the first child to its third child, that view's second child,
 * and then its first child. first() throws if the SearchView has no children, and any cast throws
 * if the layout differs.
 */
package com.solmetec.turningpoint.extensions

import android.graphics.Typeface
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.core.view.get

fun SearchView.setupFont() {
    this.children.first().let { relativeLayout ->
        (relativeLayout as ViewGroup)[2].let { toolbar ->
            (toolbar as ViewGroup)[1].let { linearLayout ->
                (linearLayout as ViewGroup)[0].let { searchAutoComplete ->
                    (searchAutoComplete as SearchView.SearchAutoComplete).apply {
                        resources.let {
                            typeface = Typeface.createFromAsset(it.assets, "jost_500_medium.ttf")
                        }
                    }
                }
            }
        }
    }
}
