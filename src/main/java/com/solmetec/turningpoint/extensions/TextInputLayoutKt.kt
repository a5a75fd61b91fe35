package com.solmetec.turningpoint.extensions

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * Get text from an edit text input
 */
var TextInputLayout.text: String
    get() = editText?.text.toString()
    set(value) {
        // The setter does nothing without an edit text, and the getter then returns "null".
        editText?.setText(value, TextView.BufferType.EDITABLE)
    }
