/*
 * Checks the stream-on-Wi-Fi-only setting against both kinds of playback. A streamed Listen item
 * stops when the network turns to mobile data. After a return to Wi-Fi, the same header item is
 * downloaded, and playback from the stored file must keep going on mobile data.
 */
package com.solmetec.turningpoint.features.download

import android.net.ConnectivityManager
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.media.runFor
import com.solmetec.turningpoint.media.runUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import com.solmetec.turningpoint.media.MediaTest

/** With "stream on Wi-Fi only", moving to mobile data stops a stream but not a local file. */
class WifiOnlyJobTest : MediaTest() {

    @Test
    fun mobileDataStopsStreamingOnly() {
        val home = MediaHost.playFromListen(driver)
        val pm = home.playerManager
        // The setting is turned on after playback has started, so the network change is what must
        // stop the stream.
        storage.streamOverWifiOnly(true)
        MediaHost.network(ConnectivityManager.TYPE_MOBILE)
        driver.runUntil("stream stopped") { pm.status() == PlayerStatus.STOP }

        // the same item downloaded plays on
        MediaHost.network(ConnectivityManager.TYPE_WIFI)
        driver.runUntil("player gone") { driver.view("headerOverflowImageView")?.isShown == true }
        driver.click("headerOverflowImageView")
        driver.tapMenu(R.id.downloadItem)
        driver.runUntil("download requested") { MediaHost.downloads().isNotEmpty() }
        MediaHost.finishDownload(MediaHost.downloads().keys.single())
        driver.runUntil("downloaded") { runBlocking { storage.allDownloadedMediaItems() }.any { it.offlineMediaPath?.startsWith(home.filesDir.path) == true } }
        driver.click("fabPlayIcon")
        // Requires an offline path on the playing media, so the player is using the downloaded
        // copy.
        driver.runUntil("playing the file") { pm.status() == PlayerStatus.PLAYING && pm.media?.offlineMediaPath != null }
        MediaHost.network(ConnectivityManager.TYPE_MOBILE)
        // Runs on for a while before the check, so a stop caused by the switch would have had time
        // to happen.
        driver.runFor(500)
        assertEquals(PlayerStatus.PLAYING, pm.status())
    }
}
