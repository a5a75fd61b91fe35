package com.solmetec.turningpoint.features.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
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

/** A whole series from its menu: every item downloads, then the series counts as downloaded; removal. */
class SeriesDownloadJobTest : MediaTest() {

    private fun seriesMenu(): View? {
        val list = driver.view("sectionSeriesContainer")?.findViewById<RecyclerView>(R.id.list) ?: return null
        return list.getChildAt(0)?.findViewById(R.id.seriesMoreButton)
    }

    @Test
    fun downloadAndRemoveSeries() {
        val home = MediaHost.home(driver, "menu_listen")
        driver.runUntil("Listen series") { seriesMenu()?.isShown == true }
        seriesMenu()!!.performClick()
        driver.tapMenu(R.id.downloadItem)
        driver.runUntil("series downloading") { runBlocking { storage.allDownloadingSeriesItems() }.isNotEmpty() }
        val series: Series = runBlocking { storage.allDownloadingSeriesItems() }.single()
        val ids = series.items!!.map { it.id!! }
        val tasks = MediaHost.downloads()
        assertEquals(ids.size, tasks.size)
        assertTrue(ids.size > 1)

        tasks.keys.forEach { MediaHost.finishDownload(it) }
        driver.runUntil("series downloaded") { runBlocking { storage.isSeriesDownloaded(series) && !storage.isSeriesDownloading(series) } }
        assertEquals(1, runBlocking { storage.allSeriesItems() }.size)
        val files = ids.map { File(home.filesDir, "$it.mp3") }
        assertTrue(files.all { it.exists() })

        seriesMenu()!!.performClick()
        driver.tapMenu(R.id.removeItem)
        driver.confirmDialog()
        driver.runUntil("series removed") { runBlocking { storage.allSeriesItems() }.isEmpty() }
        driver.runUntil("its items removed") { runBlocking { storage.allDownloadedMediaItems() }.isEmpty() }
        assertFalse(files.any { it.exists() })
        assertNull(runBlocking { storage.getSeriesItemById(series.id!!) })
    }
}
