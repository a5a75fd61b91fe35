/*
 * Plays an item from the Listen tab and works the player's play button, seek bar, skip buttons and
 * speed spinner, checking PlayerManager's status or the underlying player's state after each step.
 */
package com.solmetec.turningpoint.media

import android.widget.SeekBar
import android.widget.Spinner
import com.solmetec.turningpoint.models.PlaybackSpeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The player's controls drive the playing item. */
class ControlsJobTest : MediaTest() {

    @Test
    fun controls() {
        val pm = MediaHost.playFromListen(driver).playerManager
        val player = pm.player!!

        driver.click("playerAudioPlayButton")
        driver.runUntil("paused") { pm.status() == PlayerStatus.PAUSED }
        driver.click("playerAudioPlayButton")
        driver.runUntil("playing again") { pm.status() == PlayerStatus.PLAYING }

        val seekBar = driver.viewAs<SeekBar>("playerProgressView")
        // While the bar is being dragged, playback holds (playWhenReady false); the seek takes
        // effect on release, landing near 20000 ms.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 20000, true)
        assertFalse(player.playWhenReady)
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        assertTrue(player.playWhenReady)
        assertTrue(player.currentPosition in 20000..21000)

        // Back from about 20 s lands between 5 and 6.5 s, a step of about 15 s; a second back
        // stops at 0, and forward adds about 15 s again.
        driver.click("playerAudioBackwardButton")
        assertTrue(player.currentPosition in 5000..6500)
        driver.click("playerAudioBackwardButton")
        assertTrue(player.currentPosition < 1000)
        driver.click("playerAudioForwardButton")
        assertTrue(player.currentPosition in 15000..16500)

        // The spinner is set by PlaybackSpeed's ordinal, and High must give 1.5x.
        driver.viewAs<Spinner>("audioPlaybackSpeedSpinner").setSelection(PlaybackSpeed.High.ordinal)
        driver.runFor(200)
        assertEquals(1.5f, player.playbackParameters.speed)

        // the served WAV has no text tracks, so the subtitle choice stays hidden
        assertFalse(pm.hasSubtitleTracks())
        assertFalse(driver.view("subtitlesText")!!.isShown)
    }
}
