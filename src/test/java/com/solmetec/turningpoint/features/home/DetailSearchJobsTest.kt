/*
 * Covers the detail screens opened from Read and Listen, and the Search activity, all as a guest.
 * Shares are read back from the last chooser intent the driver captured. The search helpers type
 * or submit a query, wait for the progress bar to clear, read the rows from the results adapter
 * and pick filters from a bottom sheet. They advance the main looper by fixed amounts before
 * following the app's work.
 */
package com.solmetec.turningpoint.features.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.testing.AppTest
import com.solmetec.turningpoint.views.richeditor.RichEditor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Article, devotion and series details, and Search. */
class DetailSearchJobsTest : HomeTest() {

    /**
     * The shared text sits on the intent wrapped inside the chooser, not on the chooser itself;
     * the result is null when nothing was shared.
     */
    private fun sharedText(): String? = driver.external.lastOrNull { it.action == Intent.ACTION_CHOOSER }
        ?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)

    private fun openRead() {
        driver.openHomeAsGuest()
        driver.click("menu_read")
        driver.waitForItems("tab_items", "Read")
    }

    @Test
    fun articleDetailShowsTheArticleSharesItsLinkAndGoesBack() {
        openRead()
        driver.selectTab(0)
        driver.row(driver.recycler("tab_items"), 0).performClick()
        // Waits for the author line as well as the fragment, so the article's content has arrived
        // before it is checked.
        driver.waitUntil(what = "article detail") { driver.shown() is ArticleDetailFragment && "By Morgan Ellis" in driver.texts() }
        assertTrue(driver.texts().containsAll(listOf("Five Habits of a Grateful Heart", "ARTICLE")))
        assertTrue(driver.inShown<RichEditor>("readArticleDescriptionWebView").html.isNotBlank())
        driver.click("articleDetailShareButton")
        assertEquals("https://www.ministry.example/articles/401", sharedText())
        driver.click("buttonBack")
        assertTrue(driver.shown() is ReadFragment)

        // "By" goes before an author unless the name already starts with it; no author, no line.
        val article = driver.items("tab_items")[0] as ArticleItem
        listOf("Kirby Lane" to "By Kirby Lane", null to "").forEach { (author, line) ->
            article.author = author
            driver.row(driver.recycler("tab_items"), 0).performClick()
            driver.waitUntil(what = "author $author") { driver.shown() is ArticleDetailFragment }
            assertEquals(line, driver.inShown<TextView>("tvAuthor").text.toString())
            driver.click("buttonBack")
        }
    }

    @Test
    fun devotionDetailShowsReadingsLooksThemUpKeepsOfflineAndShares() {
        openRead()
        // Opened with nothing selected, the screen shows the item selected later and follows its removal.
        val home = driver.current as FragmentActivity
        // The view model is scoped to the activity, so the detail fragment sees the same
        // selectedDevotionItem the test sets.
        val read = ViewModelProvider(home).get(ReadViewModel::class.java)
        // Opens the devotion detail with nothing selected; the item is only chosen afterwards
        // through the view model.
        home.supportFragmentManager.beginTransaction().add(R.id.homeContainer, DevotionDetailFragment.newInstance()).addToBackStack(null).commit()
        driver.follow()
        read.selectedDevotionItem.value = read.headerItemsSection.value!!.items[0]
        driver.waitUntil(what = "devotion selected later") { driver.inShown<TextView>("devotionDescriptionTextView").text.isNotBlank() }
        // Lets pending work settle before the offline switch is used.
        driver.run(500)
        keepThenRemove(driver.inShown("downloadOfflineSwitch"))
        // Pops the hand-opened detail so the header can open it the usual way.
        home.supportFragmentManager.popBackStackImmediate()

        driver.inShown<View>("mediaHeader").performClick()
        driver.waitUntil(what = "devotion detail") { driver.shown() is DevotionDetailFragment && "Romans 8:28" in driver.texts() }
        assertTrue(driver.texts().containsAll(listOf("Loved Beyond Measure", "John 3:16", "Genesis 1:1",
            "For God so loved the world, that he gave his only begotten Son.")))
        assertTrue(driver.inShown<TextView>("currentDate2").text.isNotBlank())
        assertTrue(driver.inShown<TextView>("devotionDescriptionTextView").text.isNotBlank())

        val reading = driver.inShown<View>("recommendedBibleReference")
        val passage = reading.findViewById<RichEditor>(driver.idOf("bibleReferenceDescriptionWebView"))
        // The first tap expands the reading and loads its passage; a second tap hides it again.
        reading.performClick()
        driver.waitUntil(what = "passage") { passage.visibility == View.VISIBLE && passage.html?.contains("all things work together") == true }
        reading.performClick()
        assertEquals(View.GONE, passage.visibility)

        keepThenRemove(driver.inShown("downloadOfflineSwitch"))

        driver.click("devotionDetailShareButton")
        assertEquals("https://www.ministry.example/devotional/301", sharedText())
    }

    /**
     * Turns the offline switch on and waits for devotion 301 to be stored, then turns it off,
     * confirms the dialog and waits until the devotion is gone and the switch is off. Both ways of
     * opening the detail use it.
     */
    private fun keepThenRemove(switch: SwitchCompat) {
        switch.performClick()
        driver.waitUntil(what = "devotion kept") { runBlocking { storage.getDevotionItemWithId("301") } != null }
        switch.performClick()
        driver.follow()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitUntil(what = "devotion removed") { runBlocking { storage.getDevotionItemWithId("301") } == null && !switch.isChecked }
    }

    @Test
    fun seriesDetailListsItsItemsShowsItsAdAndPlays() {
        val home = driver.openHomeAsGuest()
        driver.click("menu_listen")
        driver.waitForItems("list", "series row")
        driver.row(driver.recycler("list"), 0).performClick()
        driver.waitUntil(what = "series detail") { driver.shown() is SeriesDetailFragment }
        assertTrue("Steadfast Faith" in driver.texts())
        val items = driver.waitForItems("sectionList", "series items").filterIsInstance<AVItem>()
        assertEquals(listOf("Anchored in the Storm", "Faith That Endures", "When God Seems Silent"), items.map { it.title })
        driver.waitUntil(what = "series ad") { driver.inShown<View>("adCardView").visibility == View.VISIBLE }
        driver.inShown<View>("adCardView").performClick()
        driver.follow()
        // Only the prefix of the opened address is checked.
        assertTrue(driver.openedUrls().any { it.startsWith("https://www.ministry.example/radio/notes") })
        driver.row(driver.recycler("sectionList"), 0).performClick()
        driver.follow()
        // Tapping an item must open the player, which is found by its tag.
        assertNotNull(home.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG))
    }

    private fun search(query: String, submit: Boolean = false) {
        driver.viewAs<SearchView>("searchView").setQuery(query, submit)
        // A typed query is not submitted, so the looper is advanced 3.1 seconds to give the search
        // time to run; a submitted query needs only follow.
        if (!submit) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        driver.follow()
    }

    /**
     * Reads rows straight from the adapter's items, cast to the app's base adapter.
     */
    private fun results() = driver.viewAs<RecyclerView>("searchRecyclerView").adapter!!.let { (it as com.solmetec.turningpoint.base.BaseRecyclerAdapter<*, *>).items.toList() }

    private fun waitResults(what: String, condition: (List<Any?>) -> Boolean) {
        // Rows are read only once the progress bar is no longer visible, so a check does not pass
        // on rows left from the previous query.
        driver.waitUntil(what = what) { driver.viewAs<View>("progressBar").visibility != View.VISIBLE && condition(results()) }
    }

    private fun openSearch(): SearchActivity {
        driver.openHomeAsGuest()
        driver.click("search")
        driver.waitUntil(what = "Search") { driver.current is SearchActivity }
        return driver.current as SearchActivity
    }

    /**
     * position indexes the bottom sheet's rows; the caller checks the label the pick produced.
     */
    private fun pickFilter(filter: String, position: Int) {
        driver.click(filter)
        driver.row(driver.viewAs("bottomSheetRecyclerView"), position).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        driver.follow()
    }

    @Test
    fun searchByTypingSubmittingAndFiltersShowsRowsPagesAndOpensThem() {
        val activity = openSearch()
        search("faith")
        waitResults("typed search") { r -> r.any { (it as com.solmetec.turningpoint.models.MediaItem).title == "Faith That Endures" } }
        search("shepherd", submit = true)
        waitResults("submitted search") { r -> r.isNotEmpty() && r.any { (it as com.solmetec.turningpoint.models.MediaItem).title == "The Shepherd Who Provides" } }

        pickFilter("categoriesFilterTextView", 5)  // Devotion
        assertEquals("Devotion", driver.text("categoriesFilterTextView"))
        waitResults("devotions only") { r -> r.isNotEmpty() && r.all { it is DevotionItem } }
        driver.row(driver.viewAs("searchRecyclerView"), 0).performClick()
        driver.waitUntil(what = "devotion in Search") { driver.shown() is DevotionDetailFragment && "Psalm 46:1" in driver.texts() }
        // Pops the devotion detail so the search list is back for the next query.
        activity.supportFragmentManager.popBackStackImmediate()

        search("zzzz-nothing", submit = true)
        waitResults("no results") { it.isEmpty() }
        // An empty result shows the no-record box.
        assertEquals(View.VISIBLE, driver.viewAs<View>("noRecordBox").visibility)
    }

    @Test
    fun scrollingPagesTheResults() {
        openSearch()
        search("e", submit = true)
        // At least 15 rows are needed for a first page whose last row can be scrolled to.
        waitResults("first page") { it.size >= 15 }
        val list = driver.viewAs<RecyclerView>("searchRecyclerView")
        val firstPage = results().size
        // Bringing the last row on screen is expected to load the next page.
        driver.row(list, firstPage - 1)
        waitResults("second page") { it.size > firstPage }
        assertEquals(View.GONE, driver.viewAs<View>("noRecordBox").visibility)

        // A reply still pending when a new query is submitted is dropped, never shown for the new one.
        fun titles() = results().map { (it as com.solmetec.turningpoint.models.MediaItem).title }
        val shown = mutableListOf<String?>()
        // Records the titles on screen each time rows are inserted, so any row shown in between is
        // caught.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { shown += titles() }
        })
        // Two queries are submitted back to back with no looper run between them, so the reply to
        // the first is still pending when the second is sent.
        driver.viewAs<SearchView>("searchView").setQuery("faith", true)
        driver.viewAs<SearchView>("searchView").setQuery("shepherd", true)
        waitResults("shepherd") { it.isNotEmpty() }
        driver.run(500)
        // Every title ever shown must be among the final results, so rows from the earlier query
        // never appeared.
        assertTrue(shown.isNotEmpty() && shown.all { it in titles() })
    }
}
