package com.solmetec.turningpoint.extensions

import android.util.Patterns
import androidx.annotation.RawRes
import com.solmetec.turningpoint.AndroidApp
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.NumberFormat
import java.util.Locale

/**
 * Read raw resource to String
 */
fun String.Companion.readRaw(@RawRes resourceId: Int): String {
    val inputStream = AndroidApp.context().resources.openRawResource(resourceId)
    val reader = BufferedReader(InputStreamReader(inputStream))
    val text = StringBuilder()
    // readLine strips line terminators and none are re-added, so "a\nb" becomes "ab".
    // use closes the reader, and with it the resource stream, also when reading throws.
    reader.use {
        var line: String? = reader.readLine()
        while (line != null) {
            text.append(line)
            line = reader.readLine()
        }
    }
    return text.toString()
}

/**
 * Check if string is valid email
 */
fun String.isValidEmail(): Boolean =
    if (isEmpty()) {
        // Empty input is rejected without running the pattern.
        false
    } else {
        Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

/**
 * String to locale currency mapping
 */
fun String.toLocale(locale: String = "USD"): String {
    // Only "USD" is formatted, so "1234.5" becomes "$1,234.50". Other codes return the input
    // unchanged. Non-numeric input throws NumberFormatException.
    val i18NCurrency: String = when (locale) {
        "USD" -> NumberFormat.getCurrencyInstance(Locale.US).format(this.toDouble())
        else -> this
    }
    return i18NCurrency
}
