/*
 * Decides where each link opened in a WebView goes. Links in the app's own scheme either ask the
 * listener to register a notification token or are relaunched as a VIEW intent. Web links to
 * configured hosts reload inside the WebView with a device-id header, and any other link goes to
 * the external browser. Page start and finish events are passed to the optional listener.
 */
package com.solmetec.turningpoint.features.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.dialog.REQUEST_HEADER_DEVICE_ID
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.utilities.Installation

private const val KEY_PARAM_NOTIFICATION_TIME = "preferred_notification_time"


class TpWebViewClient(private val context: Context) : WebViewClient() {

    /**
     * Optional; while it is null, page events and token requests are dropped.
     */
    var listner: WebViewListener? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val scheme = request?.url?.scheme
        // A null scheme compares unequal and falls through to the web branch.
        if (scheme.equals(context.getString(R.string.url_scheme))) {
            val host = request?.url?.host
            if (host == URLSchemeRoute.FIREBASE_TOKEN.value) {

                // A missing query parameter is passed on as an empty string.
                val preferredNotificationTime = request?.url?.getQueryParameter(KEY_PARAM_NOTIFICATION_TIME) ?: ""

                listner?.onRegisterFirebaseToken(preferredNotificationTime)


            } else {
                context.startActivity(Intent(Intent.ACTION_VIEW, request?.url))
            }
            // Every branch returns true, so the WebView never loads the original request itself.
            return true
        } else {
            val hostArray = context.resources.getStringArray(R.array.web_view_hosts)
            val host = request?.url?.host

            if ((host != null) && (hostArray.contains(host))) {
                val extraHeaders = HashMap<String, String>()
                extraHeaders[REQUEST_HEADER_DEVICE_ID] = Installation.id(context)
                // The original load was cancelled by returning true, so it is issued again here
                // with the device ID header attached.
                view?.loadUrl(request?.url?.toString(), extraHeaders)
                return true
            } else {
                // open in browser
                context.openUrlInBrowser(request?.url.toString())
                return true
            }
        }

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listner?.onPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        listner?.onPageFinished(view, url)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Errors get only the default handling; the listener is not told.
        super.onReceivedError(view, request, error)
    }
}
