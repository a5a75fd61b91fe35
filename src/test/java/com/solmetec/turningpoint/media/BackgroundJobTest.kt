/*
 * Starts playback from the Listen tab through MediaHost, then checks in one sequence the in-player
 * ad, the share chooser and the playback notification, all against the same PlayerManager. The
 * notification's pause and stop actions are sent as the system would send them, and each resulting
 * state is awaited with runUntil, because the ad, the notification and the player states only
 * arrive after the looper runs.
 */
package com.solmetec.turningpoint.media

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.models.shareLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The service's notification controls playback and opens Home; the in-player ad; share. */
class BackgroundJobTest : MediaTest() {

    @Test
    fun notificationAdAndShare() {
        val home = MediaHost.playFromListen(driver)
        val pm = home.playerManager
        val item = pm.media!!

        // The ad appears only after a delay, so this wait allows 20 s.
        driver.runUntil("in-player ad after its delay", timeoutMs = 20000) { driver.view("audioAdSection")?.isShown == true }

        driver.click("playerShareButton")
        // Share goes out wrapped in ACTION_CHOOSER; the text being shared is in its inner
        // EXTRA_INTENT.
        val chooser = driver.external.last { it.action == Intent.ACTION_CHOOSER }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(item.shareLink, shared.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(item.shareLink!!.contains(item.id!!))

        val nm = home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        driver.runUntil("notification") { shadowOf(nm).allNotifications.isNotEmpty() }
        val notification = shadowOf(nm).allNotifications.first()
        assertEquals(item.title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(HomeActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // The actions are found by their titles, which are ExoPlayer's own control descriptions
        // read from its resources.
        val pause = home.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_pause_description)
        val stop = home.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_stop_description)
        notification.actions.first { it.title == pause }.actionIntent.send()
        driver.runUntil("paused from the notification") { pm.status() == PlayerStatus.PAUSED }

        // The notification is rebuilt after the pause, so the test waits for the stop action to
        // appear before sending it.
        driver.runUntil("notification shows play") { shadowOf(nm).allNotifications.first().actions.any { it.title == stop } }
        shadowOf(nm).allNotifications.first().actions.first { it.title == stop }.actionIntent.send()
        driver.runUntil("stopped from the notification") { pm.status() == PlayerStatus.STOP }
    }
}
