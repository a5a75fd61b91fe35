/*
 * Drives one playing session through the mini player: minimise, pause and resume from its button,
 * reopen the full player, minimise again, then close. Along the way it checks the added and
 * removed local broadcasts, the title shown, and that closing releases the player.
 */
package com.solmetec.turningpoint.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** Minimising shows the mini player in Home; it pauses, reopens and stops playback. */
class MiniPlayerJobTest : MediaTest() {

    @Test
    fun miniPlayer() {
        val home = MediaHost.playFromListen(driver)
        val pm = home.playerManager
        val padding = mutableListOf<String>()
        // Keeps the part of each action after '#', so padding lists the added and removed events
        // in the order they were sent.
        LocalBroadcastManager.getInstance(home).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { padding += i.action!!.substringAfter('#') }
        }, IntentFilter().apply {
            addAction(home.packageName + "#onMiniPlayerAdded")
            addAction(home.packageName + "#onMiniPlayerRemoved")
        })

        driver.click("minimizeImageView")
        driver.runUntil("mini player") { driver.view("miniPlayerTitle")?.isShown == true }
        assertNull(home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG))
        assertEquals(pm.media!!.title, driver.text("miniPlayerTitle"))
        assertEquals("onMiniPlayerAdded", padding.last())

        // One play button toggles: the first tap pauses and the second resumes.
        driver.click("miniPlayerPlayButton")
        driver.runUntil("paused") { pm.status() == PlayerStatus.PAUSED }
        driver.click("miniPlayerPlayButton")
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }

        driver.click("miniPlayerContent")
        driver.runUntil("player reopened") { home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) != null }
        // Reopening the full player must not interrupt playback.
        assertEquals(PlayerStatus.PLAYING, pm.status())
        driver.click("minimizeImageView")
        driver.runUntil("mini player again") { driver.view("miniPlayerTitle")?.isShown == true }

        driver.click("miniPlayerCloseButton")
        driver.runUntil("stopped") { pm.status() == PlayerStatus.STOP && driver.view("miniPlayerTitle")?.isShown != true }
        assertEquals("onMiniPlayerRemoved", padding.last())
        // Closing clears pm.player rather than only stopping it.
        assertNull(pm.player)
        assertNotNull(home)
    }
}
