package com.solmetec.turningpoint.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseDialogFragment
import com.solmetec.turningpoint.extensions.openUrlInBrowser

class UpdateReminderDialog(
    @LayoutRes private val layout: Int,
    private val message: String
) : BaseDialogFragment() {
    /**
     * Read once in onViewCreated, so it must be set before the view is created; if null, tvLater
     * gets no click handler.
     */
    var onCancelButtonClick: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(layout, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvMessage).text = message
        view.findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            gotoPlayStore()
        }
        // The safe call lets layouts without tvLater work; tvMessage and tvUpdate are required.
        view.findViewById<View>(R.id.tvLater)?.setOnClickListener(onCancelButtonClick)
    }

    private fun gotoPlayStore() {
        // Tries the store url first and falls back to the web url if opening it throws.
        try {
            requireContext().openUrlInBrowser(getString(R.string.google_play_market_url))
        } catch (e: Exception) {
            requireContext().openUrlInBrowser(getString(R.string.google_play_web_url))
        }
    }
}
