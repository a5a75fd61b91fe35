package com.solmetec.turningpoint.links

import android.content.Intent
import android.net.Uri
import com.solmetec.turningpoint.dialog.TakeoverDialog
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.home.today.TodayFragment
import com.solmetec.turningpoint.features.home.watch.WatchFragment
import com.solmetec.turningpoint.models.Series
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** `turningpoint://` links reach HomeActivity as the system delivers them and open their target. */
class DeepLinkJobTest : LinkTest() {

    @Test
    fun articleLinkOpensTheArticleAtColdStart() {
        val home = driver.openLink("turningpoint://article?id=401")
        // The article is not shown when openLink returns, so the check polls in 100 ms looper
        // steps, up to waitFor's 15 s default.
        driver.waitFor("article") { home.shown is ArticleDetailFragment }
        assertEquals("401", home.readViewModel.selectedArticleItem.value?.id)
    }

    // ---- the route table ----

    @Test
    fun tabLinksShowTheirTabAtColdStart() {
        // Each host name is also the suffix of its bottom-navigation item id, e.g. "listen" must
        // select the id named menu_listen; the second assertion relies on that naming.
        mapOf(
            "today" to TodayFragment::class.java, "listen" to ListenFragment::class.java,
            "watch" to WatchFragment::class.java, "read" to ReadFragment::class.java,
            "profile" to GuestProfileFragment::class.java
        ).forEach { (host, tab) ->
            driver.current?.finish()
            // The previous Home is finished just above, so each link here starts a fresh Home
            // rather than reaching a running one.
            val home = driver.openLink("turningpoint://$host")
            // Showing a tab needs only the main looper to run, so a fixed 300 ms run stands in for
            // polling.
            driver.run(300)
            // The host is the assertion message, so a failure names the link that broke.
            assertEquals(host, tab, home.shown?.javaClass)
            assertEquals(host, home.resources.getIdentifier("menu_$host", "id", home.packageName),
                home.bottomNavigationView.selectedItemId)
        }
    }

    @Test
    fun idLinksFetchAndOpenTheirDetailInARunningHome() {
        // This Home stays open for every link below, and all later checks read this same instance.
        val home = driver.openLink("turningpoint://today")
        // A detail shown over one of its kind is replaced by a new instance.
        listOf("article" to "403", "news" to "451").forEach { (host, id) ->
            val before = home.shown
            driver.openLink("turningpoint://$host?id=$id")
            driver.waitFor(host) { home.readViewModel.selectedArticleItem.value?.id == id }
            // The identity check catches a link that updated the view model but left the old
            // fragment on screen.
            assertTrue(host, home.shown is ArticleDetailFragment && home.shown !== before)
        }
        // Three different hosts must all lead to a devotion detail.
        listOf("devotion" to "301", "devotional" to "302", "daily_devotional" to "303").forEach { (host, id) ->
            val before = home.shown
            driver.openLink("turningpoint://$host?id=$id")
            driver.waitFor(host) { home.readViewModel.selectedDevotionItem.value?.id == id }
            assertTrue(host, home.shown is DevotionDetailFragment && home.shown !== before)
        }
        // Series links are checked only by the id inside the fragment's "extra.series" Parcelable,
        // not by fragment identity.
        listOf("radio_series" to "202", "tv_series" to "212").forEach { (host, id) ->
            driver.openLink("turningpoint://$host?id=$id")
            driver.waitFor(host) {
                (home.shown as? SeriesDetailFragment)?.arguments?.getParcelable<Series>("extra.series")?.id == id
            }
        }
    }

    @Test
    fun mediaLinksFetchTheMediaAndPlayIt() {
        val home = driver.openLink("turningpoint://today")
        listOf("audio" to "104", "video" to "113", "radio_broadcast" to "101", "tv_broadcast" to "111")
            .forEach { (host, id) ->
                driver.openLink("turningpoint://$host?id=$id")
                // The wait reads the item id of the player currently tagged PlayerFragment, so
                // each link must replace the item the previous link started.
                driver.waitFor("$host playing") { home.player?.itemId == id }
            }
    }

    @Test
    fun webLinkOpensListedHostsInTheTakeoverAndOthersInTheBrowser() {
        // The target is percent-encoded so its colon and slashes survive as the value of the url
        // parameter.
        val home = driver.openLink("turningpoint://web?url=" + Uri.encode("https://elsewhere.example/page"))
        // An unlisted host is handed out as an intent recorded in driver.external, and no takeover
        // dialog is added.
        assertTrue(driver.external.any { it.data == Uri.parse("https://elsewhere.example/page") })
        assertNull(home.supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name))

        // The backend's web base is a listed host, so this page opens in a TakeoverDialog, found
        // by its class-name tag.
        driver.openLink("turningpoint://web?url=" + Uri.encode(backend.webBase() + "takeover"))
        assertTrue(home.supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name) is TakeoverDialog)
    }

    @Test
    fun unknownIdShowsTheServersMessageAndAMissingIdDoesNothing() {
        val home = driver.openLink("turningpoint://audio?id=999")
        // The expected text carries the requested id 999, so it must come from the reply to this
        // request.
        driver.waitFor("toast") { ShadowToast.getTextOfLatestToast() == "No media found with id 999." }

        // None of these links carries an id; they must leave Home on the Today tab it started on.
        listOf("article", "news", "devotion", "radio_series", "tv_series", "video").forEach { host ->
            driver.openLink("turningpoint://$host")
        }
        // nor does an id that is no number
        listOf("article", "devotion", "tv_series").forEach { driver.openLink("turningpoint://$it?id=latest") }
        // One 500 ms run covers all nine links, so a late reaction to any of them would still show
        // in the checks below.
        driver.run(500)
        assertTrue(home.shown is TodayFragment)
        // No link in this test may leave a player open, including the audio link with the unknown
        // id.
        assertNull(home.player)
    }

    @Test
    fun onlyTheAppSchemeReachesHome() {
        val app = driver.app
        // Resolution goes through the manifest's intent filters without launching anything, so
        // only the declared scheme is tested.
        fun target(url: String) = app.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0)
            ?.activityInfo?.name
        assertEquals(HomeActivity::class.java.name, target("turningpoint://listen"))
        assertNotEquals(HomeActivity::class.java.name, target("https://listen"))
        // A scheme that merely begins with the app's scheme must not match.
        assertNotEquals(HomeActivity::class.java.name, target("turningpointbeta://listen"))
    }

    @Test
    fun anIntentWithoutLinkLeavesTheOpenPlayer() {
        val home = driver.openLink("turningpoint://audio?id=104")
        driver.waitFor("player") { home.player != null }
        // The launcher path (MainActivity) hands the running Home an intent with no data.
        driver.launch(HomeActivity.getLaunchIntent(home))
        driver.run(300)
        // The player keeps the item from the earlier link: an intent with no data must neither
        // stop nor replace it.
        assertEquals("104", home.player?.itemId)
    }
}
