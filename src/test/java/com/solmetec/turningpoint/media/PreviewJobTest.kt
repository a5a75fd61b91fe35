/*
 * Reads the preview's SimpleExoPlayer from its PlayerView, then checks its volume and
 * playWhenReady flag as the main player starts and is closed.
 */
package com.solmetec.turningpoint.media

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The featured video previews muted, pauses while the main player plays, resumes after. */
class PreviewJobTest : MediaTest() {

    @Test
    fun mutedPreviewPausesForMainPlayer() {
        val home = MediaHost.home(driver, "menu_watch")
        driver.runUntil("preview") { driver.view("previewPlayerView")?.isShown == true }
        val preview = driver.viewAs<PlayerView>("previewPlayerView").player as SimpleExoPlayer
        assertEquals(0f, preview.volume)
        assertTrue(preview.playWhenReady)

        driver.click("fabPlayIcon")
        driver.runUntil("main playing") { home.playerManager.status() == PlayerStatus.PLAYING }
        driver.runUntil("preview paused") { !preview.playWhenReady }

        driver.click("closeButton")
        // Both must hold at once: the main player is stopped and the preview is set to play again.
        driver.runUntil("preview resumed") { home.playerManager.status() == PlayerStatus.STOP && preview.playWhenReady }
    }
}
