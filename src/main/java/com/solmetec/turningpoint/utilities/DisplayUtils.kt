package com.solmetec.turningpoint.utilities

import android.content.Context
import android.content.res.Resources

object DisplayUtils {

    /**
     * Without a context the system display metrics are used.
     */
    fun convertDpToPX(context: Context?, dp: Float): Float {
        val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        return dp * metrics.density
    }
}
