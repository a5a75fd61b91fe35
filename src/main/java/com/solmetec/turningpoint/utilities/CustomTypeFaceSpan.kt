package com.solmetec.turningpoint.utilities

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Draws the spanned text in the given typeface and colour.
 */
class CustomTypeFaceSpan(family: String, private val newType: Typeface, private val color: Int) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = newType
        ds.color = color
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = newType
    }
}
