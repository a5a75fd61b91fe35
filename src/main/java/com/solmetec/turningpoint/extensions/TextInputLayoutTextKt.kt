package com.solmetec.turningpoint.extensions

import com.google.android.material.textfield.TextInputLayout

/**
 * Function forms of the TextInputLayout.text property.
 */
fun TextInputLayout.getText(): String = text

fun TextInputLayout.setText(value: String) {
    text = value
}
