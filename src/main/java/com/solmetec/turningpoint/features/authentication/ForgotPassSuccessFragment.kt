/*
 * Bottom-sheet confirmation: its back button closes the sheet and then its hosting activity.
 */
package com.solmetec.turningpoint.features.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solmetec.turningpoint.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_forgot_pass_success.*

/**
 * Tells the user the reset link was sent. Its button closes the reset screen, back to Login.
 */
class ForgotPassSuccessFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_pass_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // backToLoginButton resolves through the synthetic import against this fragment's view, so
        // it is only usable once onCreateView has returned the layout.
        backToLoginButton.setOnClickListener {
            dismiss()
            // activity is null once the fragment is detached; then only the sheet is dismissed.
            activity?.finish()
        }
    }
}
