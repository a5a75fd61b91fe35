package com.solmetec.turningpoint.media

import android.support.v4.media.session.MediaSessionCompat
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** A video goes full screen with the same player, takes media-session play/pause, and PiP. */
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
        // a second pause (or play) keeps the state it asks for
        callback.onPause()
        driver.runFor(300)
        assertEquals(PlayerStatus.PAUSED, pm.status())
        callback.onPlay()
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }
        callback.onPlay()
        driver.runFor(300)
        assertEquals(PlayerStatus.PLAYING, pm.status())

        // a tick before the player knows the duration (the item loading anew) leaves the total
        // time to a later tick
        val total = full.findViewById<TextView>(R.id.videoPlayerControlTotalTimeTextView)
        pm.player!!.setMediaItem(pm.player!!.currentMediaItem!!)
        total.text = ""
        FullScreenPlayerActivity::class.java.methods.first { it.name.startsWith("updateTimingViews") }.invoke(full)
        assertEquals("", total.text.toString())
        driver.runUntil("total time") { total.text.isNotEmpty() }
        val duration = pm.player!!.duration
        assertEquals(String.format("%02d:%02d", duration / 60000 % 60, duration / 1000 % 60), total.text.toString())

        driver.click("enterPIPButton")
        driver.runUntil("PiP") { pm.playerPIPStatus.value == true }
        assertTrue(full.isInPictureInPictureMode)

        driver.click("minimizeImageView")
        driver.runUntil("Home") { driver.current is HomeActivity }
        assertEquals(PlayerStatus.PLAYING, pm.status())
        // the stopped screen's media session is released
        val destroyed = Class.forName("android.support.v4.media.session.MediaSessionCompat\$MediaSessionImplApi21").getDeclaredField("mDestroyed")
        driver.runUntil("session released") { destroyed.apply { isAccessible = true }.getBoolean(impl) }
    }
}
