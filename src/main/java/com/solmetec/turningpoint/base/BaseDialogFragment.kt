package com.solmetec.turningpoint.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/**
 * Subclasses supply their own view. create() shows the dialog asynchronously, so a caller can
 * still set listeners right after it.
 */
abstract class BaseDialogFragment : DialogFragment() {

    fun create(activity: AppCompatActivity, cancelable: Boolean) {
        isCancelable = cancelable
        show(activity.supportFragmentManager, javaClass.simpleName)
    }
}
