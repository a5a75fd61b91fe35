/*
 * Shows an update-reminder dialog from a layout resource id and a message text. Its update button
 * opens a Play Store link, trying the market URL first and then the web URL. The optional later
 * button runs onCancelButtonClick. Layout and message are kept only in the arguments bundle.
 */
package com.solmetec.turningpoint.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseDialogFragment
import com.solmetec.turningpoint.extensions.openUrlInBrowser

class UpdateReminderDialog(
    @LayoutRes layout: Int = 0,
    message: String = ""
) : BaseDialogFragment() {
    // Kept in the arguments, which the system hands back to the no-argument instance it makes
    // when it recreates the dialog (after a rotation or a process restore).
    init { arguments = bundleOf("layout" to layout, "message" to message) }
    /**
     * These getters read the bundle on every access; requireArguments would throw if there were no
     * arguments, and the init block always sets them.
     */
    private val layout get() = requireArguments().getInt("layout")
    private val message get() = requireArguments().getString("message")

    var onCancelButtonClick: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates whatever id was given; the layout must contain tvMessage and tvUpdate, because
        // both are looked up below without a null check.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvMessage).text = message
        view.findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            gotoPlayStore()
        }
        // tvLater is optional: the safe call skips layouts without it, and a null listener leaves
        // the view with no click handler.
        view.findViewById<View>(R.id.tvLater)?.setOnClickListener(onCancelButtonClick)
    }

    /**
     * Any exception from opening the market URL leads to the web URL; an exception on that second
     * attempt is not caught here.
     */
    private fun gotoPlayStore() {
        try {
            requireContext().openUrlInBrowser(getString(R.string.google_play_market_url))
        } catch (e: Exception) {
            requireContext().openUrlInBrowser(getString(R.string.google_play_web_url))
        }
    }
}
