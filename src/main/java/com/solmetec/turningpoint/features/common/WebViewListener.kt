/*
 * Callbacks that TpWebViewClient forwards: page start, page finish, and token registration with
 * the requested time.
 */
package com.solmetec.turningpoint.features.common

import android.webkit.WebView

interface WebViewListener {
    fun onPageStarted(view: WebView?, url: String?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onRegisterFirebaseToken(preferredNotificationTime: String)
}
