/*
 * Checks playback rules mostly below the UI: which URL an item plays, that the Wi-Fi-only setting
 * lets an offline item through, how PlayerManager binds, reports status and hands back progress
 * when stopped, and how progress rows are keyed by user. Items come from item(), whose media URL
 * points at the test backend.
 */
package com.solmetec.turningpoint.media

import android.net.ConnectivityManager
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.MediaType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules playback rests on: the playable URL, the Wi-Fi gate, PlayerManager, stored progress. */
class MediaRulesTest : MediaTest() {

    /**
     * Defaults to id "101", the id the PlayerManager test expects back from stopService.
     */
    private fun item(id: String = "101") = AVItem().apply {
        this.id = id
        title = "Item $id"
        type = MediaType.Audio
        mediaUrl = backend.webBase() + "media/item-$id.mp3"
    }

    @Test
    fun playableUrlPrefersTheOfflineFileThenTheStreams() {
        val item = item()
        assertEquals(item.mediaUrl, item.playableUrl)
        // Each step sets a higher-ranked source: offline path over mobile URL, over the app HLS
        // URL, over the plain HLS URL, over mediaUrl.
        item.m3u8Url = "https://cdn.example/a.m3u8"
        assertEquals(item.m3u8Url, item.playableUrl)
        item.appM3U8URL = "https://cdn.example/app.m3u8"
        assertEquals(item.appM3U8URL, item.playableUrl)
        // An empty mobileUrl counts as unset, so the app HLS URL stays the result.
        item.mobileUrl = ""
        assertEquals(item.appM3U8URL, item.playableUrl)
        item.mobileUrl = "https://cdn.example/m.wav"
        assertEquals(item.mobileUrl, item.playableUrl)
        item.offlineMediaPath = "/data/files/101.mp3"
        assertEquals(item.offlineMediaPath, item.playableUrl)
    }

    @Test
    fun wifiGateLetsOfflineItemsPlayOnMobileData() {
        val home = MediaHost.home(driver, "menu_today")
        // With Wi-Fi-only streaming on mobile data a stream is refused (PlayJobTest checks the
        // toast), yet isOffline lets this item reach the player.
        storage.streamOverWifiOnly(true)
        MediaHost.network(ConnectivityManager.TYPE_MOBILE)
        home.play(item(), isOffline = true)
        driver.follow()
        assertNotNull(home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG))
    }

    @Test
    fun playerManagerStatusAndBinding() {
        val pm = PlayerManager(RuntimeEnvironment.getApplication())
        val seen = mutableListOf<PlayerStatus>()
        pm.playerStatus.observeForever { seen += it }
        pm.onUnBind() // not bound: nothing to undo
        pm.startPlayerService(item().apply { mediaUrl = backend.webBase() + "media/item-101.wav" })
        pm.onBind()
        // The second onBind must not add a connection, so the bound count stays 1.
        pm.onBind()
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }
        pm.player!!.playWhenReady = false
        driver.runUntil("paused") { pm.status() == PlayerStatus.PAUSED }
        // 15000 ms into a clip of about 30000 ms is the 0.5 that stopService reports below.
        pm.player!!.seekTo(15000)
        driver.runFor(300)

        val (progress, media) = pm.stopService()
        assertEquals(0.5f, progress, 0.05f)
        assertEquals("101", media!!.id)
        // Consecutive repeats are collapsed, so this checks the order of status changes rather
        // than every emission.
        assertEquals(listOf(PlayerStatus.STOP, PlayerStatus.PLAYING, PlayerStatus.PAUSED, PlayerStatus.STOP),
            seen.filterIndexed { i, s -> i == 0 || seen[i - 1] != s })
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
        // Once stopService has unbound, another onUnBind is harmless, and a second stopService
        // with no player left reports 0.
        pm.onUnBind()
        assertEquals(0f, pm.stopService().first)
    }

    @Test
    fun progressIsStoredPerUser() = runBlocking {
        storage.insertPlaybackProgress("u1", "101", 0.25f)
        storage.insertPlaybackProgress("u2", "101", 0.75f)
        // The second insert for u1 and 101 replaces the 0.25 row, so u1 has one row while u2's row
        // and the guest id -1 are untouched.
        storage.insertPlaybackProgress("u1", "101", 0.5f)
        assertEquals(listOf("101" to 0.5f), storage.fetchAllPlaybackProgress("u1").map { it.mediaId to it.progress })
        assertEquals(listOf("101" to 0.75f), storage.fetchAllPlaybackProgress("u2").map { it.mediaId to it.progress })
        assertTrue(storage.fetchAllPlaybackProgress("-1").isEmpty())
    }
}
