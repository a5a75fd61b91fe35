package com.solmetec.turningpoint.extensions

import android.os.CountDownTimer

import androidx.fragment.app.DialogFragment

fun DialogFragment.dismissAfterDelay(delay: Long, completion: () -> Unit) {
    // The tick interval equals the whole delay, so onTick does nothing useful. The dialog is
    // dismissed before completion runs, also when the app went to the background meanwhile.
    object : CountDownTimer(delay, delay) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            dismissAllowingStateLoss()
            completion.invoke()
        }
    }.start()
}
