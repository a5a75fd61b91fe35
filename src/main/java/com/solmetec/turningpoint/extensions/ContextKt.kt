/*
 * Collects helpers that run on a Context: opening web links, building and styling confirmation
 * dialogs, checking network state, looking up system services and notifications, and restyling
 * menu titles. Links go through one path: openUrlInBrowserWithToken and openUploadedFilesInUrl
 * build a URL and pass it to openUrlInBrowser, which rewrites it and starts a view intent.
 * showRemoveDownloadConfirmDialog only chooses the strings and hands them to showConfirmDialog.
 * The top-level isConnected and isConnectedToMobileData functions take the Context as an argument
 * and forward to the extension versions.
 */
package com.solmetec.turningpoint.extensions

import android.app.AlertDialog
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.solmetec.turningpoint.BuildConfig
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.utilities.CustomTypeFaceSpan

import java.text.SimpleDateFormat
import java.util.Locale

fun Context.openUrlInBrowser(url: String) {
    // replace changes every occurrence anywhere in the string, including the path and query, and
    // it also applies to URLs built by the token and uploaded-file helpers.
    val rewrittenUrl = url.replace("mobiapp","mobiapp-andrd")
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rewrittenUrl))
    startActivity(intent)
}

fun Context.openUrlInBrowserWithToken(url: String, webToken: String) {
    // appendQueryParameter encodes the token and adds it after any existing query parameters,
    // under a name read from a string resource.
    val tokenizedUrl = Uri.parse(url).buildUpon().appendQueryParameter(
            getString(R.string.key_param_mobile_token),
            webToken
    ).build().toString()

    openUrlInBrowser(tokenizedUrl)
}

fun Context.getCompatColor(res: Int): Int {
    return ContextCompat.getColor(this, res)
}

fun Context.appInfo(): String {
    // Only the build variant is a fixed literal. The other fields come from BuildConfig, and the
    // build time is formatted in the device's default date-time style.
    return getString(
            R.string.about_version,
            getString(R.string.app_name),
            BuildConfig.APPLICATION_ID,
            "production-release",
            BuildConfig.VERSION_CODE.toString(),
            BuildConfig.VERSION_NAME,
            SimpleDateFormat.getDateTimeInstance().format(BuildConfig.BUILD_TIME)
    )
}

fun Context.getDownloadManager(): DownloadManager {
    return getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}

/**
 * The JvmName keeps this getter from compiling to getDownloadManager(Context), which would clash
 * with the extension function of that name.
 */
@get:JvmName("downloadManagerOf")
val Context.downloadManager: DownloadManager
    get() = getDownloadManager()

fun Context.showRemoveDownloadConfirmDialog(isMedia: Boolean, positiveButtonClick: DialogInterface.OnClickListener) {
    val title = getString(R.string.remove_download_warning_title)
    val body = getString(
            if (isMedia) R.string.warning_msg_media
            else R.string.warning_msg_read
    )

    val positiveText = getString(R.string.remove)
    val negativeText = getString(android.R.string.cancel)
    showConfirmDialog(
            title, body, positiveText, negativeText, positiveButtonClick
    )
}

fun Context.openUploadedFilesInUrl(file: String) {
    openUrlInBrowser(getString(R.string.uploaded_file_base_url) + file)
}

fun Context.showConfirmDialog(title: String, message: String, positiveButtonText: String, negativeButtonText: String, positiveButtonClick: DialogInterface.OnClickListener) {
    // The dialog cannot be cancelled, so it closes only through a button; the negative listener is
    // empty, so that button only dismisses.
    val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, positiveButtonClick)
            .setNegativeButton(negativeButtonText) { _, _ -> }
            .setTitle(title)
            .setCancelable(false)
            .show()
    // getButton returns the buttons only after show() has built the dialog, so the styling has to
    // come after it.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(Color.BLUE)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getCompatColor(R.color.coral))

    val negativeBtn: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    // The font is loaded from assets again on each call.
    val fontTypeFace = Typeface.createFromAsset(assets, "jost_500_medium.ttf")
    negativeBtn.typeface = fontTypeFace
    val positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
    positiveBtn.typeface = fontTypeFace
    val txtView = dialog.findViewById<TextView>(android.R.id.message)
    txtView.typeface = fontTypeFace
}

fun Context.isConnectedToMobileData(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // Only the active network is checked, so a connected Wi-Fi network gives false even when
    // mobile data is also up.
    return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_MOBILE
}

/**
 * Without a distinct JvmName this function and the extension would both compile to a static
 * isConnectedToMobileData(Context) in the same class.
 */
@JvmName("isConnectedToMobileDataOf")
fun isConnectedToMobileData(activity: Context): Boolean = activity.isConnectedToMobileData()

@JvmName("isConnectedOf")
fun isConnected(activity: Context): Boolean = activity.isConnected()

fun Context.isConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}

/**
 * The first active notification with a matching id wins, whatever its tag, and the result is null
 * when none matches.
 */
fun Context.getActiveNotification(notificationId: Int): Notification? {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    return notificationManager.activeNotifications.find {
        it.id == notificationId
    }?.notification
}

fun Context.applyFontToMenuItem(mi: MenuItem) {
    val font = Typeface.createFromAsset(assets, "jost_500_medium.ttf")
    // The title is uppercased with the device locale, so "Settings" becomes "SETTINGS".
    val mNewTitle = SpannableString(mi.title.toString().toUpperCase(Locale.getDefault()))
    // The span covers the whole title from 0 to its length, and both ends are inclusive.
    mNewTitle.setSpan(
            CustomTypeFaceSpan(
                    "",
                    font,
                    getCompatColor(R.color.secondaryColor)
            ), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    mi.title = mNewTitle
}
