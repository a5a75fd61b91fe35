/*
 * Checks the rules that offline use rests on, mostly through HomeActivity.performMediaDownload and
 * the requests it leaves in MediaHost.downloads(). Items come from a small factory that puts the
 * given extension at the end of the media URL. taskFor finds a request's task id by matching its
 * URI to an item's URL, so a test can finish or fail one chosen download. The tests cover which
 * URLs count as downloadable, the offline and Wi-Fi-only checks, the completion and abort
 * broadcasts, a series' status, a recycled watch row, and storage that replaces rows by id.
 */
package com.solmetec.turningpoint.features.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.offline.adapters.OfflineWatchViewHolder
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.runFor
import com.solmetec.turningpoint.media.runUntil
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.models.isValidDownloadable
import com.solmetec.turningpoint.storage.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.solmetec.turningpoint.media.MediaTest
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rules offline use rests on: what can be downloaded, the network checks, the receiver, series status, storage by id. */
class OfflineRulesTest : MediaTest() {

    /**
     * Builds an audio item whose URL ends in item-<id>.<ext>; ext may carry a query, e.g.
     * "mp4?jobid=7" gives item-3.mp4?jobid=7.
     */
    private fun item(id: String, ext: String = "mp3") = AVItem().apply {
        this.id = id
        title = "Item $id"
        type = MediaType.Audio
        mediaUrl = backend.webBase() + "media/item-$id.$ext"
    }

    /**
     * single() fails if no request or more than one carries this item's URL, so items within a
     * test need distinct ids.
     */
    private fun taskFor(item: AVItem): Long = MediaHost.downloads().entries
        .single { org.robolectric.Shadows.shadowOf(it.value).uri.toString() == item.mediaUrl }.key

    /**
     * Opens Home on its Today tab; these tests call performMediaDownload directly rather than
     * going through menus.
     */
    private fun home(): HomeActivity = MediaHost.home(driver, "menu_today")

    @Test
    fun downloadableUrls() {
        assertTrue(item("1", "mp3").isValidDownloadable())
        // An upper-case extension still counts as downloadable.
        assertTrue(item("1", "MP4").isValidDownloadable())
        // A query string after the extension does not stop an item from being downloadable.
        assertTrue(item("1", "mp4?jobid=7").isValidDownloadable())
        assertFalse(item("1", "wav").isValidDownloadable())
        assertFalse(item("1", "m3u8").isValidDownloadable())
        // An item with no media URL is not downloadable.
        assertFalse(AVItem().isValidDownloadable())
        val home = home()
        // A refused item raises the error toast and queues nothing.
        home.performMediaDownload(item("2", "wav"))
        driver.runUntil("refused") { ShadowToast.getTextOfLatestToast() == "Error downloading content" }
        assertTrue(MediaHost.downloads().isEmpty())
        home.performMediaDownload(item("3", "mp4?jobid=7"))
        driver.runUntil("requested") { MediaHost.downloads().isNotEmpty() }
        // The query string is stripped from the requested URL: item-3.mp4?jobid=7 is requested as
        // item-3.mp4.
        assertEquals(backend.webBase() + "media/item-3.mp4",
            org.robolectric.Shadows.shadowOf(MediaHost.downloads().values.single()).uri.toString())
    }

    @Test
    fun networkChecks() {
        val home = home()
        // With no network the refusal toast is already showing right after the call, so no wait
        // comes before the check.
        MediaHost.offline()
        home.performMediaDownload(item("1"))
        assertEquals(home.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast())
        MediaHost.network(ConnectivityManager.TYPE_MOBILE)
        // Mobile data with the Wi-Fi-only setting on is refused with its own message.
        storage.downloadOverWifiOnly(true)
        home.performMediaDownload(item("1"))
        assertEquals(home.getString(R.string.error_download_over_wifi_only), ShadowToast.getTextOfLatestToast())
        // Runs on briefly, so a request queued late would show up before the empty check.
        driver.runFor(300)
        assertTrue(MediaHost.downloads().isEmpty())
        // With the setting off, the same item downloads over mobile data.
        storage.downloadOverWifiOnly(false)
        home.performMediaDownload(item("1"))
        driver.runUntil("allowed on mobile data") { MediaHost.downloads().isNotEmpty() }
    }

    @Test
    fun receiverCompletesOrAborts() {
        val home = home()
        val statuses = mutableListOf<String>()
        // Records each app broadcast as action:itemId, so each outcome can be matched to its item.
        home.registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { statuses += i.action + ":" + i.getStringExtra(Download.MEDIA_ITEM_ID) }
        }, android.content.IntentFilter().apply { addAction(Download.ACTION_DOWNLOAD_COMPLETE); addAction(Download.ACTION_DOWNLOAD_ABORT) })
        val ok = item("1"); val failed = item("2"); val gone = item("3")
        listOf(ok, failed, gone).forEach { home.performMediaDownload(it) }
        // All three requests must be queued before taskFor can look up their ids.
        driver.runUntil("requested") { MediaHost.downloads().size == 3 }
        val ids = listOf(ok, failed, gone).map { taskFor(it) }

        MediaHost.finishDownload(ids[0])
        MediaHost.finishDownload(ids[1], fail = true)
        (home.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(ids[2])
        home.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ids[2]))
        // Waits both for the helper's downloading list to empty and for all three broadcasts.
        driver.runUntil("all settled") { DownloadHelper.allDownloadingMediaItems().isEmpty() && statuses.size == 3 }

        // Compared as sets, so only which outcomes arrived matters, not their order.
        assertEquals(setOf("ACTION_DOWNLOAD_COMPLETE:1", "ACTION_DOWNLOAD_ABORT:2", "ACTION_DOWNLOAD_ABORT:3"), statuses.toSet())
        driver.runUntil("saved") { runBlocking { storage.allDownloadedMediaItems() }.map { it.id } == listOf("1") }
        assertEquals(File(home.filesDir, "1.mp3").absolutePath, runBlocking { storage.getMediaItemWithId("1") }!!.offlineMediaPath)
        // The failed item keeps its row but has no offline path.
        assertNull(runBlocking { storage.getMediaItemWithId("2") }!!.offlineMediaPath)
        // Only the completed task stays in the host's downloads.
        assertEquals(setOf(ids[0]), MediaHost.downloads().keys)
    }

    @Test
    fun seriesIsDownloadedOnceAllItsItemsAre() {
        val home = home()
        val a = item("11"); val b = item("12")
        // The series is saved as STARTED with both items, so finishing its items drives its
        // status.
        val series = Series(id = "201", title = "S", type = SeriesType.RADIO_SERIES, items = arrayListOf(a, b),
            downloadStatus = DownloadStatus.STARTED)
        runBlocking { storage.save(series) }
        home.performMediaDownload(a)
        home.performMediaDownload(b)
        driver.runUntil("requested") { MediaHost.downloads().size == 2 }
        val ids = listOf(a, b).map { taskFor(it) }
        MediaHost.finishDownload(ids[0])
        driver.runUntil("first done") { !DownloadHelper.isDownloading(a) }
        // Gives any status update time to run, then checks that the series still counts as
        // downloading with one item left.
        driver.runFor(300)
        assertTrue(runBlocking { storage.isSeriesDownloading(series) })
        MediaHost.finishDownload(ids[1])
        driver.runUntil("series done") { runBlocking { storage.isSeriesDownloaded(series) && !storage.isSeriesDownloading(series) } }
    }

    @Test
    fun recycledWatchRowShowsOnlyItsItem() {
        // The same holder is bound twice, as a recycled row would be; the second, empty item must
        // clear the title and date left by the first.
        val row = OfflineWatchViewHolder(android.view.LayoutInflater.from(home()).inflate(R.layout.item_offline_watch, null))
        row.bind(item("1").apply { airDate = java.util.Date() }, false, false)
        row.bind(AVItem(), false, false)
        assertEquals(listOf("", ""), listOf(R.id.titleTextView, R.id.dateTextView).map { row.itemView.findViewById<android.widget.TextView>(it).text.toString() })
    }

    @Test
    fun storageSavesAndRemovesById() = runBlocking {
        val first = item("21").apply { offlineMediaPath = "/a" }
        storage.save(first)
        // A second save with the same id replaces the first: the new copy has no offline path, so
        // the item is no longer downloaded and only one row remains.
        storage.save(item("21"))
        assertFalse(storage.isMediaItemDownloaded(item("21")))
        AppDatabase.database.openHelper.readableDatabase.query("SELECT COUNT(*) FROM MediaItem WHERE id = ?", arrayOf("21")).use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }
        // Series and devotions follow the same rule: a repeated id updates its one row, and delete
        // needs an object carrying only the id.
        storage.save(Series(id = "301", downloadStatus = DownloadStatus.STARTED))
        storage.save(Series(id = "301", downloadStatus = DownloadStatus.COMPLETED))
        assertEquals(1, storage.allSeriesItems().size)
        storage.delete(Series(id = "301"))
        assertTrue(storage.allSeriesItems().isEmpty())
        storage.save(DevotionItem().apply { id = "401"; title = "D"; type = MediaType.Devotions })
        storage.save(DevotionItem().apply { id = "401"; title = "D2"; type = MediaType.Devotions })
        assertEquals(listOf("D2"), storage.allDevotionItems().map { it.title })
        storage.delete(DevotionItem().apply { id = "401" })
        assertTrue(storage.allDevotionItems().isEmpty())
    }
}
