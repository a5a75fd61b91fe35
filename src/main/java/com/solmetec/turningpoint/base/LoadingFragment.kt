/*
 * Shows the loading_fragment layout as a dialog drawn with CustomDialogTheme.
 */
package com.solmetec.turningpoint.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.solmetec.turningpoint.R

class LoadingFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.loading_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for DialogFragment to apply
        // the theme to it.
        setStyle(STYLE_NORMAL, R.style.CustomDialogTheme)
    }
}
