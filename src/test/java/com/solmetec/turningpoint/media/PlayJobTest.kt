/*
 * Taps the Listen header's play button and checks the full player: the status order, the metadata
 * views, the URL loaded and that the served clip plays. With Wi-Fi-only set on mobile data, it
 * checks instead that the tap is refused.
 */
package com.solmetec.turningpoint.media

import android.net.ConnectivityManager
import com.solmetec.turningpoint.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Playing an item from a tab opens the player, and the served audio plays. */
class PlayJobTest : MediaTest() {

    @Test
    fun playFromListen() {
        val home = MediaHost.home(driver, "menu_listen")
        val pm = home.playerManager
        val seen = mutableListOf<PlayerStatus>()
        // Observing before the tap captures the initial STOP as well.
        pm.playerStatus.observeForever { seen += it }
        driver.runUntil("Listen header") { driver.view("fabPlayIcon")?.isShown == true }
        driver.click("fabPlayIcon")
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }
        val item = pm.media!!
        assertEquals(item.title, driver.text("playerMediaTitle"))
        assertTrue(driver.text("playerAuthorName").contains(item.author!!))
        assertEquals(item.description, driver.text("playerMediaDescription"))
        assertTrue(driver.view("playerAudioCover")!!.isShown)
        // distinct() keeps first appearances in order, so LOADING must come between STOP and
        // PLAYING.
        assertEquals(listOf(PlayerStatus.STOP, PlayerStatus.LOADING, PlayerStatus.PLAYING), seen.distinct())
        // the stream URL (offline file first, none here) is what the player loaded
        assertEquals(item.playableUrl, pm.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        val start = pm.player!!.currentPosition
        // The served clip lasts about 30 s, so its duration must fall within 100 ms of 30000.
        driver.runUntil("position advances") { pm.player!!.currentPosition > start && pm.player!!.duration in 29900..30100 }
    }

    @Test
    fun wifiOnlyRefusesOnMobileData() {
        val home = MediaHost.home(driver, "menu_listen")
        storage.streamOverWifiOnly(true)
        MediaHost.network(ConnectivityManager.TYPE_MOBILE)
        driver.runUntil("Listen header") { driver.view("fabPlayIcon")?.isShown == true }
        driver.click("fabPlayIcon")
        // A short run gives any playback that started wrongly time to show before the checks.
        driver.runFor(300)
        assertEquals(home.getString(R.string.wifi_only_msg), ShadowToast.getTextOfLatestToast())
        assertEquals(PlayerStatus.STOP, home.playerManager.status())
        assertTrue(home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) == null)
    }
}
