/*
 * Exercises the Offline content page inside Profile after signing in. offlineContent downloads the
 * Listen header item, opens the page, plays the row's local file and removes it through the row's
 * menu and confirmation. It then walks the empty state's three shortcuts, each of which must
 * switch Home's bottom tab. tabsFollowViewsAndStatusChanges seeds storage directly. It checks that
 * the tabs come back after the fragment is detached and attached, and that a new download or a
 * removal keeps the selected Series list in place.
 */
package com.solmetec.turningpoint.features.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.features.home.listen.SeriesAdapter
import com.solmetec.turningpoint.media.runFor
import com.solmetec.turningpoint.media.runUntil
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.solmetec.turningpoint.media.MediaTest

/** The offline screen lists what is stored, plays the local file, removes it; the empty state's shortcuts. */
class OfflineScreenJobTest : MediaTest() {

    @Test
    fun offlineContent() {
        signIn(USER_EMAIL, USER_PASSWORD)
        driver.runUntil("Home") { driver.current is HomeActivity }
        val home = driver.current as HomeActivity

        // one audio item downloaded from Listen shows in the Listen tab
        home.bottomNavigationView.selectedItemId = R.id.menu_listen
        driver.runUntil("Listen header") { driver.view("headerOverflowImageView")?.isShown == true }
        driver.click("headerOverflowImageView")
        driver.tapMenu(R.id.downloadItem)
        // If no request appears, the failure is thrown again with the latest toast and the ids the
        // helper lists as downloading, to show why the menu tap queued nothing.
        try {
            driver.runUntil("download requested") { MediaHost.downloads().isNotEmpty() }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}; toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}; downloading ${DownloadHelper.allDownloadingMediaItems().map { it.id }}")
        }
        val item = DownloadHelper.allDownloadingMediaItems().single()
        // keys.single() expects this to be the only queued download.
        MediaHost.finishDownload(MediaHost.downloads().keys.single())
        driver.runUntil("downloaded") { !DownloadHelper.isDownloading(item) }

        driver.openOffline()
        // Only the Listen tab is expected, since one audio item is all that has been downloaded.
        driver.runUntil("Listen tab") { driver.offlineTabs() == listOf(home.getString(R.string.menu_listen)) }
        val list = driver.offline()!!.findViewById<RecyclerView>(R.id.tab_items)
        driver.runUntil("row") { list.childCount > 0 }
        // Tapping the row plays the item; the URI must be the file under filesDir, not the media
        // URL.
        list.getChildAt(0).performClick()
        driver.runUntil("playing the local file") { home.playerManager.status() == PlayerStatus.PLAYING }
        assertEquals(home.filesDir.path + "/${item.id}.mp3", home.playerManager.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        driver.click("closeButton")
        // The Offline page must still be on screen after the player closes, so the row is still
        // there for the steps below.
        driver.runUntil("player closed") { home.playerManager.status() == PlayerStatus.STOP && driver.offline()?.isShown == true }

        // Opens the row's overflow, then taps its backgroundView, which raises the confirmation
        // dialog confirmed below.
        list.getChildAt(0).findViewById<View>(R.id.overflowButton).performClick()
        driver.follow()
        list.getChildAt(0).findViewById<View>(R.id.backgroundView).performClick()
        driver.confirmDialog()
        // With nothing stored, offlineTabs is empty because the tab bar is hidden, and the empty
        // state's buttons show.
        driver.runUntil("tab gone, empty state back") { driver.offlineTabs().isEmpty() && driver.offline()!!.findViewById<View>(R.id.currentRadioButton).isShown }
        // nothing stored again: the three shortcuts switch Home's tab
        for ((button, tab) in listOf("currentRadioButton" to R.id.menu_listen, "currentTvButton" to R.id.menu_watch, "todayReadsButton" to R.id.menu_read)) {
            // Each shortcut switches Home away from Profile, so the page is reopened before each
            // button.
            driver.openOffline()
            driver.runUntil("empty state") { driver.offline()!!.findViewById<View>(driver.idOf(button)).isShown }
            driver.offline()!!.findViewById<View>(driver.idOf(button)).performClick()
            driver.follow()
            assertEquals(tab, home.bottomNavigationView.selectedItemId)
        }

    }

    @Test
    fun tabsFollowViewsAndStatusChanges() {
        signIn(USER_EMAIL, USER_PASSWORD)
        driver.runUntil("Home") { driver.current is HomeActivity }
        val home = driver.current as HomeActivity
        val audio = AVItem().apply { id = "104"; title = "A Word for the Weary"; type = MediaType.Audio; offlineMediaPath = "/104.mp3" }
        // Storage is seeded directly, with no download: an audio item with an offline path and a
        // series marked COMPLETED.
        runBlocking { storage.save(audio); storage.save(Series(id = "201", title = "S", type = SeriesType.RADIO_SERIES, downloadStatus = DownloadStatus.COMPLETED)) }
        driver.openOffline()
        val names = listOf(R.string.menu_listen, R.string.menu_series).map { home.getString(it) }
        driver.runUntil("Listen and Series tabs") { driver.offlineTabs() == names }
        // a new view of the same fragment, as a pager detaches and attaches it, lists them again
        val fragment = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is OfflineContentFragment }
        // commitNow runs each step at once, so the view is torn down and rebuilt before the tabs
        // are checked again.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        driver.runUntil("tabs again") { driver.offlineTabs() == names }

        // a status change keeps the selected tab's list; the series alone keeps its tab
        driver.offline()!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = driver.offline()!!.findViewById<RecyclerView>(R.id.tab_items)
        // A new download changes download status while the Series tab is selected; the list must
        // keep its SeriesAdapter.
        home.performMediaDownload(AVItem().apply { id = "105"; type = MediaType.Audio; mediaUrl = backend.webBase() + "media/item-105.mp3" })
        driver.runUntil("download started") { MediaHost.downloads().isNotEmpty() }
        driver.runFor(300)
        assertTrue(list.adapter is SeriesAdapter)
        // Removing the only audio item drops the Listen tab, leaving Series first and alone with
        // its adapter unchanged.
        runBlocking { home.removeMedia(audio) }
        driver.runUntil("Series tab alone") { driver.offlineTabs() == names.drop(1) }
        assertTrue(list.adapter is SeriesAdapter)
    }
}
