/*
 * Downloads a whole series from the Listen screen's series card and then removes it from Offline
 * content. seriesMenu finds the first series card's more button, or null while it is not there
 * yet, so it can sit inside a wait. After the menu tap, the test reads the downloading series from
 * storage and waits until each of its items has a queued request. It finishes them all and checks
 * the series status and every item's file. Removal through the Series tab must then clear the tab,
 * the series, its items and their files.
 */
package com.solmetec.turningpoint.features.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.runUntil
import com.solmetec.turningpoint.models.Series
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.solmetec.turningpoint.media.MediaTest
import java.io.File

/** A whole series from its menu: every item downloads, then the series counts as downloaded; removal from Offline content. */
class SeriesDownloadJobTest : MediaTest() {

    private fun seriesMenu(): View? {
        // Returns null at each step rather than throwing, so the wait that calls it keeps polling
        // until the card has loaded.
        val list = driver.view("sectionSeriesContainer")?.findViewById<RecyclerView>(R.id.list) ?: return null
        return list.getChildAt(0)?.findViewById(R.id.seriesMoreButton)
    }

    @Test
    fun downloadAndRemoveSeries() {
        signIn(USER_EMAIL, USER_PASSWORD)
        driver.runUntil("Home") { driver.current is HomeActivity }
        val home = driver.current as HomeActivity
        home.bottomNavigationView.selectedItemId = R.id.menu_listen
        driver.runUntil("Listen series") { seriesMenu()?.isShown == true }
        seriesMenu()!!.performClick()
        driver.tapMenu(R.id.downloadItem)
        driver.runUntil("series downloading") { runBlocking { storage.allDownloadingSeriesItems() }.isNotEmpty() }
        val series: Series = runBlocking { storage.allDownloadingSeriesItems() }.single()
        val ids = series.items!!.map { it.id!! }
        // each item is queued by a coroutine of its own, which may end after the series is stored
        driver.runUntil("every item queued") { MediaHost.downloads().size == ids.size }
        val tasks = MediaHost.downloads()
        // More than one item is needed for the series to be shown waiting on several downloads.
        assertTrue(ids.size > 1)

        tasks.keys.forEach { MediaHost.finishDownload(it) }
        // The series counts as downloaded only after every task has been finished.
        driver.runUntil("series downloaded") { runBlocking { storage.isSeriesDownloaded(series) && !storage.isSeriesDownloading(series) } }
        // Exactly one series is stored after all its items finish.
        assertEquals(1, runBlocking { storage.allSeriesItems() }.size)
        val files = ids.map { File(home.filesDir, "$it.mp3") }
        assertTrue(files.all { it.exists() })

        // removed from Offline content's Series tab: the tab goes with it and the empty state shows
        driver.openOffline()
        val tabNames = listOf(R.string.menu_listen, R.string.menu_series).map { home.getString(it) }
        driver.runUntil("Listen and Series tabs") { driver.offlineTabs() == tabNames }
        // Selects the Series tab, the second of the two checked just before.
        driver.offline()!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = driver.offline()!!.findViewById<RecyclerView>(R.id.tab_items)
        driver.runUntil("series card") { list.getChildAt(0)?.findViewById<View>(R.id.seriesMoreButton) != null }
        list.getChildAt(0).findViewById<View>(R.id.seriesMoreButton).performClick()
        driver.tapMenu(R.id.removeItem)
        driver.confirmDialog()
        // Removing the only stored series leaves nothing, so the tab bar hides and the empty state
        // shows.
        driver.runUntil("no tab, empty state") { driver.offlineTabs().isEmpty() && driver.offline()!!.findViewById<View>(R.id.currentRadioButton).isShown }
        driver.runUntil("series removed") { runBlocking { storage.allSeriesItems() }.isEmpty() }
        driver.runUntil("its items removed") { runBlocking { storage.allDownloadedMediaItems() }.isEmpty() }
        // Removing the series must also delete each item's file.
        assertFalse(files.any { it.exists() })
        assertNull(runBlocking { storage.getSeriesItemById(series.id!!) })
    }
}
