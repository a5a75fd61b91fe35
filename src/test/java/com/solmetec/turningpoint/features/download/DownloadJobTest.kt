/*
 * Tests downloading the Listen header's item and then removing it, on a Robolectric host. The
 * private download helper taps the header's overflow menu and checks the queued request against
 * the item's URL. It then completes the task and waits until storage points at the copy in the
 * app's files. downloadFromMenu and removeDownload both start from that helper.
 * completeBroadcastClosesItsQuery stands apart: it wraps DownloadManager so that each cursor its
 * query returns can be checked as closed after the receiver handles one known id and one unknown
 * id.
 */
package com.solmetec.turningpoint.features.download

import android.app.DownloadManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.media.runFor
import com.solmetec.turningpoint.media.runUntil
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.storage.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.solmetec.turningpoint.media.MediaTest
import java.io.File

/** Download the Listen header's item from its menu, then remove it. */
class DownloadJobTest : MediaTest() {

    /** Downloads the Listen header item through its menu; returns it as stored. */
    private fun download(home: HomeActivity): MediaItem {
        // The click below needs the overflow button on screen, so the helper first waits for the
        // Listen header to show it.
        driver.runUntil("Listen header") { driver.view("headerOverflowImageView")?.isShown == true }
        driver.click("headerOverflowImageView")
        driver.tapMenu(R.id.downloadItem)
        driver.runUntil("download requested") { MediaHost.downloads().isNotEmpty() }
        // single() fails the test if the menu tap queued anything other than exactly one request;
        // the key is the task id used later to finish it.
        val (taskId, request) = MediaHost.downloads().entries.single()
        val item = DownloadHelper.allDownloadingMediaItems().single()
        // The request's URI is read through Robolectric's shadow and must equal the item's own
        // media URL.
        assertEquals(item.mediaUrl, org.robolectric.Shadows.shadowOf(request).uri.toString())
        assertTrue(item.mediaUrl!!.endsWith(".mp3"))
        // Checked before the task is finished, so the progress bar must show while the download is
        // still pending.
        driver.runUntil("header shows downloading") { driver.view("downloadProgressBar")?.isShown == true }
        MediaHost.finishDownload(taskId)
        driver.runUntil("stored in the app's files") {
            // The stored path is absolute and built from the item id, e.g. id 7 gives
            // <filesDir>/7.mp3.
            runBlocking { storage.downloadedMediaItem(item) }?.offlineMediaPath == File(home.filesDir, "${item.id}.mp3").absolutePath
        }
        return item
    }

    @Test
    fun downloadFromMenu() {
        val home = MediaHost.home(driver, "menu_listen")
        val item = download(home)
        // A non-empty file shows that bytes were written, not just that a path was recorded.
        assertTrue(File(home.filesDir, "${item.id}.mp3").length() > 0)
        assertFalse(DownloadHelper.isDownloading(item))
        driver.runUntil("header shows downloaded") { driver.view("offlineIndicator")?.isShown == true }

        // the player shows it downloaded and plays the local file
        driver.click("fabPlayIcon")
        driver.runUntil("playing") { home.playerManager.status() == PlayerStatus.PLAYING }
        driver.runUntil("player shows it downloaded") {
            // Both the switch and the label must show the downloaded state before the wait ends.
            driver.viewAs<SwitchCompat>("downloadOfflineSwitch").isChecked &&
                driver.viewAs<TextView>("playerOfflineText").text.toString() == "Downloaded"
        }
        // The player's URI is the plain absolute file path, so playback comes from the local copy
        // rather than the media URL.
        assertEquals(File(home.filesDir, "${item.id}.mp3").absolutePath,
            home.playerManager.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test
    fun completeBroadcastClosesItsQuery() {
        // a download DownloadManager has, and one it no longer has
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val cursors = mutableListOf<Cursor>()
        // Records each cursor that query returns, so the test can check afterwards that the
        // receiver closed them.
        val manager = object : DownloadManager(app) { override fun query(query: DownloadManager.Query) = super.query(query).also { cursors += it } }
        // The receiver is handed this wrapper, so a DOWNLOAD_SERVICE lookup through it gets the
        // recording manager.
        val context = object : ContextWrapper(app) { override fun getSystemService(name: String): Any? = if (name == Context.DOWNLOAD_SERVICE) manager else super.getSystemService(name) }
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/a.mp3")))
        // The first id was queued on the manager and id + 100 never was, so one query finds a row
        // and one finds none.
        listOf(id, id + 100).forEach {
            DownloadBroadcastReceiver().onReceive(context, Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, it))
        }
        // The two-element list also requires exactly one query per broadcast, each closed
        // afterwards.
        assertEquals(listOf(true, true), cursors.map { it.isClosed })
    }

    @Test
    fun removeDownload() {
        val home = MediaHost.home(driver, "menu_listen")
        val item = download(home)
        val file = File(home.filesDir, "${item.id}.mp3")

        driver.click("headerOverflowImageView")
        driver.tapMenu(R.id.removeItem)
        driver.confirmDialog()
        // Polls storage until the item is no longer marked downloaded; the file check only follows
        // after that.
        driver.runUntil("removed") { !runBlocking { storage.isMediaItemDownloaded(item) } }
        assertFalse(file.exists())
        // one row per item, and none of them downloaded
        AppDatabase.database.openHelper.readableDatabase.query("SELECT COUNT(*) FROM MediaItem WHERE id = ?", arrayOf(item.id)).use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }

        // A fresh Home shows whether the removal lasts beyond the screen that made it.
        home.finish()
        driver.follow()
        MediaHost.home(driver, "menu_listen")
        driver.runUntil("Listen header") { driver.view("headerOverflowImageView")?.isShown == true }
        // Runs on a while longer, so an offline indicator that appears late would be caught by the
        // check below.
        driver.runFor(500)
        assertFalse(driver.view("offlineIndicator")!!.isShown)
    }
}
