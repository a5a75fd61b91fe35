/*
 * Opens a video by deep link, shows its controls and drives the subtitle Spinner, checking which
 * text track the player then selects. A second test gives SubtitleAdapter a hand-built track
 * layout in which each subtitle is its own group, and checks the override it sets and the row it
 * marks.
 */
package com.solmetec.turningpoint.media

import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.links.openLink
import com.solmetec.turningpoint.media.adapter.SubtitleAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** A video whose stream has a text track shows the subtitle choice, and choosing a subtitle selects that track. */
class SubtitleJobTest : MediaTest() {

    /** The text track the player has selected, if any. */
    private fun selectedText(player: SimpleExoPlayer) = (0 until player.rendererCount)
        .filter { player.getRendererType(it) == C.TRACK_TYPE_TEXT }
        .mapNotNull { player.currentTrackSelections[it]?.getFormat(0) }.firstOrNull()

    @Test
    fun subtitles() {
        // home comes from the Today link, and the video link then plays through that Home's
        // PlayerManager.
        val home = driver.openLink("turningpoint://today")
        driver.openLink("turningpoint://video?id=117")
        val pm = home.playerManager
        driver.runUntil("playing") { pm.status() == PlayerStatus.PLAYING }
        assertTrue(pm.hasSubtitleTracks())
        // the choice sits in the video's controls, which a tap on the video shows
        (home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as PlayerFragment)
            .requireView().findViewById<PlayerView>(R.id.playerView).showController()
        driver.runUntil("subtitle choice") { driver.view("subtitlesText")?.isShown == true }
        // Subtitles start off, so no text renderer has a selection.
        assertEquals(null, selectedText(pm.player!!))

        val spinner = driver.viewAs<Spinner>("subtitlesSpinner")
        // There are two rows: row 0 turns subtitles off and row 1 is the stream's one text track.
        assertEquals(2, spinner.adapter.count)
        spinner.setSelection(1)
        driver.runUntil("text track selected") { selectedText(pm.player!!) != null }
        assertEquals("text/vtt", selectedText(pm.player!!)!!.sampleMimeType)
        assertEquals(1, pm.currentSubtitleTrackPosition)
        // The label names the chosen language in capitals.
        assertTrue(driver.text("subtitlesText").startsWith("ENGLISH"))

        spinner.setSelection(0)
        driver.runUntil("subtitles off") { selectedText(pm.player!!) == null }
        assertEquals(0, pm.currentSubtitleTrackPosition)
    }

    @Test
    fun subtitlesInGroupsOfTheirOwn() {
        // two subtitles, each its own group, as two renditions of a stream give them
        val groups = TrackGroupArray(TrackGroup(Format.Builder().setLanguage("en").build()), TrackGroup(Format.Builder().setLanguage("es").build()))
        // MappedTrackInfo has no public constructor, so reflection builds one with a single text
        // renderer holding both groups and the same support value for each format.
        val selector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        selector.onSelectionActivated(MappingTrackSelector.MappedTrackInfo::class.java.declaredConstructors.single().apply { isAccessible = true }
            .newInstance(arrayOf("text"), intArrayOf(C.TRACK_TYPE_TEXT), arrayOf(groups), intArrayOf(0), arrayOf(arrayOf(intArrayOf(4), intArrayOf(4))), TrackGroupArray.EMPTY))
        val app = RuntimeEnvironment.getApplication()
        val adapter = SubtitleAdapter(selector, AppCompatTextView(app))
        // English, Spanish, then English again
        listOf(1, 2, 1).forEach { adapter.onItemSelectListener.onItemSelected(null, null, it, it.toLong()) }
        // Group 0 is English, so the override points back at the first group.
        assertEquals(0, selector.parameters.getSelectionOverride(0, groups)!!.groupIndex)
        // only the chosen row is marked on
        assertEquals(listOf(true, false), (1..2).map { (adapter.getView(it, null, FrameLayout(app)) as TextView).text.endsWith("(on)") })
    }
}
