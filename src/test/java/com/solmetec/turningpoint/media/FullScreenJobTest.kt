package com.solmetec.turningpoint.media

import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** J34: a video goes full screen with the same player, takes media-session play/pause, and PiP. */
class FullScreenJobTest : MediaTest() {

    @Test
    fun fullScreenAndPip() {
        val home = MediaHost.home(driver, "menu_watch")
        val pm = home.playerManager
        driver.runUntil("Watch header") { driver.view("fabPlayIcon")?.isShown == true }
        driver.click("fabPlayIcon")
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }
        assertTrue(pm.media!!.type!!.isVideo)

        // a tap on the video shows its controls, then the full-screen button
        val playerView = (home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as PlayerFragment)
            .requireView().findViewById<PlayerView>(R.id.playerView)
        playerView.showController()
        playerView.findViewById<android.view.View>(R.id.fullScreenImageView).performClick()
        driver.runUntil("full screen") { driver.current is FullScreenPlayerActivity }
        val full = driver.current as FullScreenPlayerActivity
        assertSame(pm.player, full.findViewById<PlayerView>(R.id.playerView).player)
        assertEquals(pm.media!!.title, driver.text("titleTextView"))

        // the callback the activity gave its media session, as a headset or the system calls it
        val session = FullScreenPlayerActivity::class.java.getDeclaredField("session").apply { isAccessible = true }.get(full)
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)
        val callback = impl.javaClass.getMethod("getCallback").invoke(impl) as MediaSessionCompat.Callback
        callback.onPause()
        driver.runUntil("paused") { pm.status() == PlayerStatus.PAUSED }
        callback.onPlay()
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }

        driver.click("enterPIPButton")
        driver.runUntil("PiP") { pm.playerPIPStatus.value == true }
        assertTrue(full.isInPictureInPictureMode)

        driver.click("minimizeImageView")
        driver.runUntil("Home") { driver.current is HomeActivity }
        assertEquals(PlayerStatus.PLAYING, pm.status())
    }
}
