/*
 * Plays a Listen row as a signed-in user, then checks that minimising and closing each write
 * progress to local storage under that user and to the backend. It also checks that the row's
 * circle shows the value as a percentage. A second test seeds storage directly and reads the value
 * back in a fresh Home.
 */
package com.solmetec.turningpoint.media

import androidx.recyclerview.widget.RecyclerView
import at.grabner.circleprogress.CircleProgressView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Minimising and stopping store the progress per user and send it; the list's progress bar shows it. */
class ProgressJobTest : MediaTest() {

    /**
     * Returns the first attached row of the Listen list that has a progress circle, or null when
     * the list or such a row is missing.
     */
    private fun listRow(): android.view.View? {
        val list = driver.view("tab_items") as? RecyclerView ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<CircleProgressView>(R.id.circleProgressView) != null }
    }

    @Test
    fun progressStoredAndShown() {
        signIn(USER_EMAIL, USER_PASSWORD)
        driver.runUntil("Home") { driver.current is HomeActivity }
        val home = driver.current as HomeActivity
        val pm = home.playerManager
        home.bottomNavigationView.selectedItemId = R.id.menu_listen
        driver.runUntil("Listen rows") { listRow() != null }
        listRow()!!.performClick()
        // Waiting until the position passes 300 ms makes the progress stored on minimise greater
        // than zero.
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING && pm.player!!.currentPosition > 300 }
        val id = pm.media!!.id!!
        val userId = storage.user!!.userId!!

        driver.click("minimizeImageView")
        driver.runUntil("progress stored on minimise") { stored(userId, id) > 0f }
        driver.runUntil("progress sent") { backend.store().progressOf(USER_EMAIL, id) != null }

        driver.runUntil("mini player") { driver.view("miniPlayerCloseButton")?.isShown == true }
        // Jumping to 15 s of the roughly 30 s clip makes the value stored on close about 0.5.
        pm.player!!.seekTo(15000)
        driver.click("miniPlayerCloseButton")
        driver.runFor(1000)
        assertEquals(0.5f, stored(userId, id), 0.1f)
        val progress = stored(userId, id)
        // Nothing is stored under the guest id -1, because progress goes to the signed-in user.
        assertEquals(emptyList<String>(), runBlocking { storage.fetchAllPlaybackProgress("-1") }.map { "${it.mediaId}:${it.progress}" })
        driver.runUntil("progress sent on stop") { backend.store().progressOf(USER_EMAIL, id) == progress }

        try {
            // The circle shows progress times 100, so 0.5 must show as 50 to within 0.5. On
            // timeout the error lists the values the rows showed.
            driver.runUntil("row shows progress") { rowValues().any { Math.abs(it - progress * 100) < 0.5f } }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}: rows show ${rowValues()}")
        }
    }

    @Test
    fun storedProgressShowsInANewHome() {
        signIn(USER_EMAIL, USER_PASSWORD)
        runBlocking { storage.insertPlaybackProgress(storage.user!!.userId!!, "102", 0.25f) }
        val home = driver.launch(HomeActivity::class.java)
        home.bottomNavigationView.selectedItemId = R.id.menu_listen
        driver.runUntil("row shows stored progress") { 25f in rowValues() }
    }

    private fun rowValues(): List<Float> = (driver.view("tab_items") as? RecyclerView)?.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<CircleProgressView>(R.id.circleProgressView)?.value }
    } ?: emptyList()

    /**
     * Gives 0f when the user has no row for this media, which the "> 0f" wait above relies on.
     */
    private fun stored(userId: String, id: String): Float =
        runBlocking { storage.fetchAllPlaybackProgress(userId) }.firstOrNull { it.mediaId == id }?.progress ?: 0f
}
