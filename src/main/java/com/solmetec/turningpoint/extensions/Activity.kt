/*
 * Extension helpers for activities: toasts, starting activities with scene, fade or slide
 * transitions, sharing plain text, stacking a detail fragment, and routing URLs. The helpers share
 * no state. openUrl decides between an in-app TakeoverDialog and an external viewer by the URL's
 * host.
 */
package com.solmetec.turningpoint.extensions

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.dialog.TakeoverDialog

/**
 * Throws ClassCastException if the running application is not an AndroidApp.
 */
val Activity.app: AndroidApp
    get() = application as AndroidApp

fun Activity.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Activity.toast(@StringRes msgId: Int) {
    Toast.makeText(this, getString(msgId), Toast.LENGTH_SHORT).show()
}

fun Activity.startActivityWithSharedElementTransition(
    intent: Intent,
    sharedElement: View,
    sharedElementName: String
) {
    // For the shared element to animate, the started activity must have a view whose
    // transitionName matches sharedElementName.
    val activityOptions = ActivityOptions.makeSceneTransitionAnimation(
        this,
        sharedElement,
        sharedElementName
    )
    startActivity(intent, activityOptions.toBundle())
}

fun Activity.startActivityWithFadeTransition(intent: Intent) {
    startActivity(intent)
    // overridePendingTransition applies to the startActivity call just before it, so the order of
    // these two lines matters.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun Activity.startActivityWithSlideTransition(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(
        R.anim.slide_from_right,
        R.anim.slide_to_left
    )
}

fun Activity.share(text: String) {
    ShareCompat.IntentBuilder.from(this)
        .setType("text/plain")
        .setChooserTitle(R.string.share_title)
        .setText(text)
        .startChooser()
}


fun AppCompatActivity.showDetailFragment(detailFragment: Fragment) {
    supportFragmentManager.beginTransaction().apply {
        // The order is enter, exit, popEnter, popExit; both pop animations use slide_to_right.
        setCustomAnimations(
            R.anim.slide_from_right,
            R.anim.slide_to_left,
            R.anim.slide_to_right,
            R.anim.slide_to_right
        )
        // add rather than replace keeps the current fragment under the detail one; the back-stack
        // entry is named after the fragment's class.
        add(R.id.homeContainer, detailFragment)
        addToBackStack(detailFragment::class.java.name)
    }.commit()
}

fun AppCompatActivity.openUrl(url: String, webToken: String? = null) {
    val preFix = "mobiapp"
    val replacement = "mobiapp-andrd"
    var newUrl = url.replace(preFix, replacement)
    val uri = Uri.parse(newUrl)
    val webViewHosts = resources.getStringArray(R.array.web_view_hosts)
    // The rewritten host must match an entry of web_view_hosts exactly; a URL with no host matches
    // none and goes to the external viewer.
    if (webViewHosts.contains(uri.host)) {
        // The token is appended only for in-app hosts, so the URL sent to an external app never
        // carries it.
        webToken?.let {
            newUrl = Uri.parse(newUrl)
                .buildUpon()
                .appendQueryParameter(getString(R.string.key_param_mobile_token), webToken)
                .build().toString()
        }
        val dialog = TakeoverDialog(newUrl)
        dialog.show(supportFragmentManager, TakeoverDialog::class.java.name)
    } else {
        // Uses the rewritten URI; if no app handles it, startActivity throws
        // ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
