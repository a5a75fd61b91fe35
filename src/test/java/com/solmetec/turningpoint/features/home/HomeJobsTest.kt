/*
 * Walks a guest through Home's bottom tabs and checks what each tab shows against the backend's
 * data. The checks cover fragment swaps, Today's sections, the Listen, Watch and Read lists with
 * their tab titles, the ad in each list, the takeover dialog and the location permission flow.
 * Every test opens Home as a guest, then waits on a list by its view name before asserting,
 * because the lists fill in later. Today's rows are Pairs of a section title and its item, which
 * `titles` unpacks, and `collect` gathers the visible texts inside a bound row.
 */
package com.solmetec.turningpoint.features.home

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.solmetec.turningpoint.dialog.TakeoverDialog
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment
import com.solmetec.turningpoint.features.home.read.ReadArticleAdapter
import com.solmetec.turningpoint.features.home.read.ReadDevotionalAdapter
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.features.home.today.TodayFragment
import com.solmetec.turningpoint.features.home.today.TodayViewModel
import com.solmetec.turningpoint.features.home.watch.WatchFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import com.solmetec.turningpoint.features.home.listen.CurrentAdapter as ListenCurrentAdapter
import com.solmetec.turningpoint.features.home.listen.ScheduleAdapter as ListenScheduleAdapter
import com.solmetec.turningpoint.features.home.watch.CurrentAdapter as WatchCurrentAdapter
import com.solmetec.turningpoint.features.home.watch.ScheduleAdapter as WatchScheduleAdapter

/** Home and its Today, Listen, Watch and Read tabs, sponsored ads and location for ads. */
class HomeJobsTest : HomeTest() {

    /**
     * Today's items are Pairs whose first element is the section title; any other item fails the
     * cast.
     */
    private fun titles(items: List<Any>) = items.map { (it as Pair<*, *>).first as String }

    /**
     * Each tab click must put its own fragment on screen, ending back on Today. After recreate
     * with Listen chosen, both the shown fragment and the bar's selectedItemId must still be
     * Listen.
     */
    @Test
    fun tabsSwapFragmentsSearchOpensAndProfileIsTheGuests() {
        driver.openHomeAsGuest()
        assertTrue(driver.shown() is TodayFragment)
        listOf("menu_listen" to ListenFragment::class.java, "menu_watch" to WatchFragment::class.java,
            "menu_read" to ReadFragment::class.java, "menu_profile" to GuestProfileFragment::class.java,
            "menu_today" to TodayFragment::class.java).forEach { (tab, fragment) ->
            driver.click(tab)
            assertEquals(fragment, driver.shown()!!.javaClass)
        }
        // A rotation keeps the tab: the bar's highlight and the content agree.
        driver.click("menu_listen")
        driver.current!!.recreate()
        driver.follow()
        assertEquals(ListenFragment::class.java, driver.shown()!!.javaClass)
        assertEquals(driver.idOf("menu_listen"), (driver.current as HomeActivity).bottomNavigationView.selectedItemId)
        driver.click("search")
        driver.waitUntil(what = "Search") { driver.current is SearchActivity }
    }

    @Test
    fun todayShowsFeaturedItemSectionsRefreshesAndPlays() {
        val home = driver.openHomeAsGuest()
        // Waits for the Advert row, not just any rows, so the seven-row prefix checked below is
        // complete.
        val items = driver.waitForItems("todayRecyclerView", "Today and its ad") { l -> "Advert" in titles(l) }
        val titles = titles(items)
        assertEquals(listOf("Today", "Read", "On Radio", "On TV", "Advert", "Current Series", "Articles"), titles.take(7))
        // There must be more than seven rows, and every row after the seventh must be an info
        // block.
        assertTrue(titles.size > 7 && titles.drop(7).all { it.startsWith("Info Block") })
        val featured = (items[0] as Pair<*, *>).second as AVItem
        assertEquals("Anchored in the Storm", featured.title)
        assertTrue(driver.texts().containsAll(listOf("Today", "Anchored in the Storm")))

        val list = driver.recycler("todayRecyclerView")
        // Binds each row after the header and gathers every TextView text inside it, nested lists
        // included, so titles from inner rows count too.
        val shown = (1 until titles.size).flatMap { i -> collect(driver.row(list, i)) }
        assertTrue(shown.containsAll(listOf("On Radio", "On TV", "Current Series", "Faith That Endures", "Hope in the Valley")))

        // ViewModelProvider(home) gives the activity-scoped TodayViewModel. A reload is detected
        // by identity: the LiveData must hold a different object afterwards, not merely equal
        // content.
        val viewModel = ViewModelProvider(home).get(TodayViewModel::class.java)
        val before = viewModel.todayLiveData.value
        driver.pullToRefresh()
        driver.waitUntil(what = "reloaded Today") { viewModel.todayLiveData.value !== before }

        // Clicking the featured header row must add the player under PlayerFragment.TAG.
        driver.row(list, 0).performClick()
        driver.follow()
        assertNotNull(home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG))
    }

    /**
     * The takeover is set before Home opens, because it is read from the reply Home loads. The
     * finally block clears it so later tests open Home without a takeover.
     */
    @Test
    fun takeoverInTheReplyOpensTheTakeoverPage() {
        backend.store().takeover = "https://www.ministry.example/mobiapp/christmas"
        try {
            val home = driver.openHomeAsGuest()
            driver.waitUntil(what = "takeover") { home.supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name) != null }
        } finally {
            backend.store().takeover = ""
        }
    }

    /**
     * Listen's header shows the featured message. The current tab mixes String headings with
     * AVItems, starting with "Featured Messages" and containing "More Messages". Tab 1 swaps the
     * list to the schedule adapter.
     */
    @Test
    fun listenShowsHeaderTabsAndSeries() {
        driver.openHomeAsGuest()
        driver.click("menu_listen")
        val current = driver.waitForItems("tab_items", "Listen current tab") { l -> l.any { it is AVItem } }
        assertTrue(driver.recycler("tab_items").adapter is ListenCurrentAdapter)
        assertEquals("Anchored in the Storm", driver.inShown<View>("mediaHeader").findViewById<TextView>(driver.idOf("title")).text.toString())
        assertEquals(listOf("Current", "Schedule"), driver.tabTitles())
        assertTrue(current.first() == "Featured Messages" && "More Messages" in current)
        // The series list is a separate view named list, and for a guest it holds a single series.
        val series = driver.waitForItems("list", "series row")
        assertEquals(listOf("Steadfast Faith"), series.map { (it as Series).title })

        driver.selectTab(1)
        assertTrue(driver.recycler("tab_items").adapter is ListenScheduleAdapter)
        assertTrue(driver.items("tab_items").filterIsInstance<AVItem>().isNotEmpty())
    }

    /**
     * Watch's current tab has two lists: tab_items, which starts with the "More Videos" heading,
     * and tab_items_1, which holds AVItems. Tab 1 swaps tab_items to the schedule adapter.
     */
    @Test
    fun watchShowsHeaderFeaturedGridScheduleAndSeries() {
        driver.openHomeAsGuest()
        driver.click("menu_watch")
        val grid = driver.waitForItems("tab_items", "Watch grid") { l -> l.any { it is AVItem } }
        assertTrue(driver.recycler("tab_items").adapter is WatchCurrentAdapter)
        assertEquals("Hope in the Valley", driver.inShown<View>("mediaHeader").findViewById<TextView>(driver.idOf("title")).text.toString())
        assertEquals("More Videos", grid.first())
        assertTrue(driver.items("tab_items_1").filterIsInstance<AVItem>().isNotEmpty())
        assertEquals(listOf("Current", "Schedule"), driver.tabTitles())
        assertEquals(listOf("Living Hope", "Psalms for the Weary"), driver.waitForItems("list").map { (it as Series).title })

        driver.selectTab(1)
        assertTrue(driver.recycler("tab_items").adapter is WatchScheduleAdapter)
        assertTrue(driver.items("tab_items").filterIsInstance<AVItem>().isNotEmpty())
    }

    /**
     * Read first shows its middle tab, Devotions at index 1, with the devotional adapter; index 0
     * gives articles and index 2 news, both non-empty.
     */
    @Test
    fun readShowsFeaturedDevotionAndThreeTabs() {
        driver.openHomeAsGuest()
        driver.click("menu_read")
        driver.waitForItems("tab_items", "Read devotions")
        assertEquals("Loved Beyond Measure", driver.inShown<View>("mediaHeader").findViewById<TextView>(driver.idOf("title")).text.toString())
        assertEquals(listOf("Articles", "Devotions", "News"), driver.tabTitles())
        assertTrue(driver.recycler("tab_items").adapter is ReadDevotionalAdapter)
        driver.selectTab(0)
        assertTrue(driver.recycler("tab_items").adapter is ReadArticleAdapter)
        assertTrue(driver.items("tab_items").isNotEmpty())
        driver.selectTab(2)
        assertTrue(driver.items("tab_items").isNotEmpty())
    }

    /**
     * Today's ad is an image ad: the image is visible, the preview player is gone, and a click
     * opens its url. Each other tab's list holds exactly one ad with its own title, and only
     * Watch's ad shows the preview player and the mute box.
     */
    @Test
    fun eachTabShowsItsAdWhichOpensItsUrl() {
        val home = driver.openHomeAsGuest()
        val today = driver.waitForItems("todayRecyclerView", "Today ad") { l -> "Advert" in titles(l) }
        val index = titles(today).indexOf("Advert")
        assertEquals("Become a Ministry Partner", ((today[index] as Pair<*, *>).second as AdItem).title)
        val adRow = driver.row(driver.recycler("todayRecyclerView"), index)
        assertEquals(View.VISIBLE, adRow.findViewById<View>(driver.idOf("adImageView")).visibility)
        assertEquals(View.GONE, adRow.findViewById<View>(driver.idOf("adPreviewPlayerView")).visibility)
        adRow.performClick()
        driver.follow()
        assertTrue("https://www.ministry.example/partner" in driver.openedUrls())

        // With a fix stored near the rally, Watch's first ad request brings its video ad: a muted preview.
        home.getSharedPreferences("location", Context.MODE_PRIVATE).edit().putFloat("lat", 40.7f).putFloat("long", -74.0f).commit()
        mapOf("menu_listen" to "Get This Week's Radio Study Notes", "menu_watch" to "Watch Live From the City Rally",
            "menu_read" to "Daily Devotional in Your Inbox").forEach { (tab, title) ->
            driver.click(tab)
            val ads = driver.waitForItems("tab_items", "$tab ad") { l -> l.any { it is AdItem } }
            assertEquals(listOf(title), ads.filterIsInstance<AdItem>().map { it.title })
            val adRow = driver.row(driver.recycler("tab_items"), ads.indexOfFirst { it is AdItem })
            // The tab name is the assertion message, so a failure names the tab.
            val video = if (tab == "menu_watch") View.VISIBLE else View.GONE
            assertEquals(tab, video, adRow.findViewById<View>(driver.idOf("adPreviewPlayerView")).visibility)
            assertEquals(tab, video, adRow.findViewById<View>(driver.idOf("cbMute")).visibility)
        }
    }

    /**
     * Opening Home asks for fine location with request code 1001. After the permission is allowed,
     * one position is sent before recreate and two after it. Then exactly one LocationManager
     * listener must remain, the position must be stored as floats under lat and long, and Today
     * must show the ad for that place.
     */
    @Test
    fun locationIsAskedThenItsFixIsStoredAndTheAdsFollowIt() {
        val home = driver.openHomeAsGuest()
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(1001, asked.requestCode)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked.requestedPermissions)

        assertTrue(driver.answerPermissions(allow = true))
        driver.follow()
        driver.fix(32.75, -117.1)
        driver.follow()
        // Rotated while the updates run: the recreated Home's request is the only one left.
        home.recreate()
        driver.follow()
        // A count of one means the request made before recreate no longer receives updates.
        assertEquals(1, shadowOf(home.getSystemService(LocationManager::class.java)).locationUpdateListeners.size)
        repeat(2) { driver.fix(32.75, -117.1); driver.follow() }

        val stored = home.getSharedPreferences("location", Context.MODE_PRIVATE)
        // The stored values are read with getFloat, so they are compared with float literals
        // rather than with the doubles given to driver.fix.
        assertEquals(32.75f, stored.getFloat("lat", 0f))
        assertEquals(-117.1f, stored.getFloat("long", 0f))
        driver.waitUntil(what = "ad for the fix") {
            driver.items("todayRecyclerView").any { ((it as Pair<*, *>).second as? AdItem)?.title == "Live Event Near You This Weekend" }
        }
    }

    /**
     * Denying the permission stores lastLocationRequestTime, and checkForLocation then asks
     * nothing while that time is recent.
     */
    @Test
    fun afterADenialTheExplanationComesFirst() {
        val home = driver.openHomeAsGuest()
        assertTrue(driver.answerPermissions(allow = false))
        val prefs = home.getSharedPreferences("locationPermission", Context.MODE_PRIVATE)
        assertTrue(prefs.getLong("lastLocationRequestTime", 0) > 0)

        // Within 90 days nothing is asked; after them, the explanation dialog comes first.
        home.checkForLocation()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        // Moves the stored time back 91 × 86,400,000 ms, one day past the 90-day window.
        prefs.edit().putLong("lastLocationRequestTime", System.currentTimeMillis() - 91L * 86400000L).commit()
        home.checkForLocation()
        driver.follow()
        assertTrue("Allow access to your location?" in driver.texts())
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        driver.follow()
        // Declining the explanation stamps a new request time, less than 60,000 ms old.
        assertTrue(System.currentTimeMillis() - prefs.getLong("lastLocationRequestTime", 0) < 60000)
    }

    /**
     * Depth-first walk that returns every TextView's text in child order; views that are neither
     * add nothing.
     */
    private fun collect(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
        else -> emptyList()
    }
}
