/*
 * Drives Search and the detail screens of Home through `driver`, then checks them against what
 * `backend` returns and what `storage` holds. Search tests open Search, submit a query, and wait
 * on the result list through `waitResults`. That helper reads the adapter's items only once the
 * progress bar is no longer visible, so an assertion never sees a half-finished load.
 * `backendSearch` posts the same query straight to the backend in one large page, and the result
 * is the expected list the app's paged, filtered results are compared with. The scripture test
 * calls the passage view's WebViewClient directly with requests built by `request`, and the series
 * test stacks SeriesDetailFragment onto Home through `openSeries`.
 */
package com.solmetec.turningpoint.features.home

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.features.search.adapters.SearchResultAdapter
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.SearchType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.testing.AppTest
import com.solmetec.turningpoint.views.richeditor.RichEditor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The rules of details and Search: request fields, paging, the non-BSP filter, row layouts, scripture links, series sources. */
class DetailSearchRulesTest : HomeTest() {

    /**
     * When Home is already current, resetHomeState is called instead of opening Home again;
     * otherwise a guest session is opened. Either way, the method returns only once SearchActivity
     * is the current activity.
     */
    private fun openSearch() {
        if (driver.current !is HomeActivity) driver.openHomeAsGuest() else resetHomeState()
        driver.click("search")
        driver.waitUntil(what = "Search") { driver.current is SearchActivity }
    }

    private fun search(query: String) {
        // With submit set to true, setQuery fires the query as if the user had pressed search, and
        // follow is then called before returning.
        driver.viewAs<SearchView>("searchView").setQuery(query, true)
        driver.follow()
    }

    /**
     * Casts the list's adapter to BaseRecyclerAdapter to read its items; toList makes a new list,
     * so a list a test holds does not change when later loads arrive.
     */
    private fun results(): List<Any> = (driver.viewAs<RecyclerView>("searchRecyclerView").adapter as BaseRecyclerAdapter<*, *>).items.toList() as List<Any>

    /**
     * The condition is checked only while the progress bar is not VISIBLE. When the wait fails
     * with an AssertionError, a new error replaces it that names both filter labels and lists each
     * result's title and search type. That shows what the list held when the wait gave up.
     */
    private fun waitResults(what: String, condition: (List<Any>) -> Boolean) = try {
        driver.waitUntil(what = what) { driver.viewAs<View>("progressBar").visibility != View.VISIBLE && condition(results()) }
    } catch (e: AssertionError) {
        throw AssertionError("$what: ${driver.text("categoriesFilterTextView")}/${driver.text("dateFilterTextView")} " +
            results().map { "${title(it)}:${searchTypeOf(it)}" })
    }

    /**
     * Runs 500 ms, opens the named filter and clicks the row at position in the bottom sheet.
     * Idling the main Looper by 600 ms then runs main-thread tasks posted with a delay up to that
     * long, before follow.
     */
    private fun pickFilter(filter: String, position: Int) {
        driver.run(500)
        driver.click(filter)
        driver.row(driver.viewAs("bottomSheetRecyclerView"), position).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        driver.follow()
    }

    private fun title(item: Any) = (item as MediaItem).title

    /** What the stand-in finds for a query, all in one page: titles and whether each is BSP-only. */
    private fun backendSearch(query: String): List<Pair<String, Boolean>> {
        // Posts a form body with category all, newest first, offset 0 and limit 500, so a single
        // reply holds every match for the query.
        val connection = URL(backend.apiBase() + "search").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("query=$query&category=all&order_by=newest&offset=0&limit=500".toByteArray()) }
        val reply = connection.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject }
        // Maps each item to its title and its bsp_only flag; an item with no flag counts as not
        // BSP-only.
        return reply.getAsJsonArray("items").map { it.asJsonObject }.map { item ->
            item.get("title").asString to (item.get("bsp_only")?.asBoolean ?: false)
        }
    }

    /**
     * The backend must return more than 20 matches, at least one of them BSP-only, so both paging
     * and the filter are exercised. The expected list is the non-BSP titles in backend order. The
     * first page may hold at most 20 rows, the later pages must bring the list to exactly that
     * size and order, and one more scroll past the end must add nothing.
     */
    @Test
    fun filtersSetCategoryAndOrderAndPagesRunToTheirEnd() {
        openSearch()
        search("e")
        val found = backendSearch("e")
        assertTrue(found.size > 20 && found.any { it.second })
        val expected = found.filter { !it.second }.map { it.first }
        waitResults("first page") { it.isNotEmpty() }
        assertTrue(results().size <= 20)
        val list = driver.viewAs<RecyclerView>("searchRecyclerView")
        // Binds the current last row three times, 300 ms apart, to drive loading past the first
        // page.
        repeat(3) { driver.row(list, results().size - 1); driver.run(300) }
        waitResults("all pages") { it.size == expected.size }
        assertEquals(expected, results().map(::title))
        driver.row(list, results().size - 1)
        driver.run(500)
        assertEquals(expected.size, results().size)

        // Keys are both rows of the category sheet and indexes into SearchType.values(), so the
        // sheet's order must match the enum's order. For example, position 2 must yield only
        // AVItems whose searchType is SearchType.values()[2]. Position 0, all, is picked after the
        // loop.
        mapOf(1 to SeriesItem::class.java, 2 to AVItem::class.java, 3 to SeriesItem::class.java, 4 to AVItem::class.java,
            5 to DevotionItem::class.java, 6 to ArticleItem::class.java, 7 to ArticleItem::class.java).forEach { (position, type) ->
            pickFilter("categoriesFilterTextView", position)
            val category = SearchType.values()[position]
            waitResults("category $category") { r -> r.isNotEmpty() && r.all { type.isInstance(it) && searchTypeOf(it) == category } }
        }
        pickFilter("categoriesFilterTextView", 0)
        // Back on all, with newest first, the first row must again be the backend's first non-BSP
        // title.
        waitResults("all again") { r -> r.isNotEmpty() && title(r.first()) == expected.first() }
        pickFilter("dateFilterTextView", 1)
        assertEquals("Oldest", driver.text("dateFilterTextView"))
        // Picking the second date option must label the filter Oldest and reverse the order, so
        // the last expected title comes first.
        waitResults("oldest first") { r -> r.isNotEmpty() && title(r.first()) == expected.last() }
    }

    /**
     * Each model class carries its own searchType. Anything that is not a devotion, article or AV
     * item is cast to SeriesItem, so any other type throws ClassCastException.
     */
    private fun searchTypeOf(item: Any): SearchType? = when (item) {
        is DevotionItem -> item.searchType
        is ArticleItem -> item.searchType
        is AVItem -> item.searchType
        else -> (item as SeriesItem).searchType
    }

    /**
     * For both queries the backend itself returns the BSP-only title, yet a guest must not see it.
     * Waiting first for a title that must appear shows the list has loaded, so the absence check
     * is not made too early.
     */
    @Test
    fun guestsGetNoBspOnlyResults() {
        openSearch()
        search("measure")
        assertTrue(backendSearch("measure").containsAll(listOf("Grace Beyond Measure" to true, "Loved Beyond Measure" to false)))
        waitResults("measure") { r -> r.any { title(it) == "Loved Beyond Measure" } }
        assertTrue(results().none { title(it) == "Grace Beyond Measure" })
        search("radio")
        assertTrue(backendSearch("radio").contains("Letters to a Young Church" to true))
        waitResults("radio") { r -> r.any { title(it) == "Steadfast Faith" } }
        assertTrue(results().none { title(it) == "Letters to a Young Church" })
    }

    /**
     * Binds every result row and compares its ViewHolder class with the map; News shares the
     * article holder. At least five distinct search types must turn up, so the 'e' query has to
     * cover most layouts.
     */
    @Test
    fun eachSearchTypeHasItsRowLayout() {
        openSearch()
        search("e")
        waitResults("results") { it.size >= 15 }
        val list = driver.viewAs<RecyclerView>("searchRecyclerView")
        val expected = mapOf(
            SearchType.Devotion to SearchResultAdapter.DevotionViewHolder::class.java,
            SearchType.Article to SearchResultAdapter.ArticleViewHolder::class.java,
            SearchType.News to SearchResultAdapter.ArticleViewHolder::class.java,
            SearchType.RadioMessages to SearchResultAdapter.RadioViewHolder::class.java,
            SearchType.TvMessages to SearchResultAdapter.TvBroadcastViewHolder::class.java,
            SearchType.RadioSeries to SearchResultAdapter.SeriesViewHolder::class.java,
            SearchType.TvSeries to SearchResultAdapter.WatchViewHolder::class.java)
        val seen = mutableSetOf<SearchType>()
        results().forEachIndexed { i, item ->
            driver.row(list, i)
            // With !!, a result that has no searchType fails here instead of being skipped.
            val type = searchTypeOf(item)!!
            seen += type
            assertEquals("row $i", expected[type], list.findViewHolderForAdapterPosition(i)!!.javaClass)
        }
        assertTrue(seen.size >= 5)

        // A radio message still to air shows the schedule icon, not the play icon.
        val upcoming = SearchResultAdapter().apply { items = arrayListOf<Any>(AVItem(searchType = SearchType.RadioMessages)
            .apply { airDate = java.util.Date(System.currentTimeMillis() + 86_400_000) }) }
        // Builds a standalone adapter holding one radio message that airs 86,400,000 ms (one day)
        // ahead, and creates and binds its row by hand, outside any RecyclerView.
        val row = upcoming.onCreateViewHolder(list, upcoming.getItemViewType(0)).also { upcoming.onBindViewHolder(it, 0) }.itemView
        // createdFromResId gives the drawable resource the icon was loaded from.
        assertEquals(R.drawable.schedule_icon_grey, shadowOf(row.findViewById<ImageView>(R.id.iconImage).drawable).createdFromResId)
    }

    /**
     * Opens the featured devotion, loads the passage for its reference, then feeds link requests
     * straight into the passage view's client. A link to another host returns true and leaves the
     * passage unchanged. Links to the reference host must each load their passage, whether the
     * percent-encoded reference sits in the path or in a reference query parameter.
     */
    @Test
    fun scriptureLinksToTheReferenceHostAreLookedUpAndOthersIgnored() {
        driver.openHomeAsGuest()
        driver.click("menu_read")
        driver.waitForItems("tab_items", "Read")
        driver.inShown<View>("mediaHeader").performClick()
        driver.waitUntil(what = "devotion") { driver.shown() is DevotionDetailFragment && "Romans 8:28" in driver.texts() }
        val reading = driver.inShown<View>("recommendedBibleReference")
        val passage = reading.findViewById<RichEditor>(R.id.bibleReferenceDescriptionWebView)
        reading.performClick()
        driver.waitUntil(what = "Romans 8:28") { passage.html?.contains("all things work together") == true }

        // A return of true means the WebView itself does not load the URL and the client handles
        // it.
        fun follow(link: String) = passage.webViewClient.shouldOverrideUrlLoading(passage, request(link))
        assertTrue(follow("https://www.example.com/elsewhere"))
        // Gives the other-host link 300 ms to do anything before the passage is checked as
        // unchanged.
        driver.run(300)
        assertTrue(passage.html!!.contains("all things work together"))
        assertTrue(follow("https://reference-host.example/Hebrews%2011:1"))
        driver.waitUntil(what = "Hebrews 11:1") { passage.html?.contains("Now faith is the substance") == true }
        assertTrue(follow("https://reference-host.example/passage?reference=Genesis%201%3A2"))
        driver.waitUntil(what = "Genesis 1:2") { passage.html?.contains("without form") == true }
        // A reference the server does not find ends the loading with its message.
        assertTrue(follow("https://reference-host.example/Nowhere%209:9"))
        driver.waitUntil(what = "not found") { lastToast()?.startsWith("No passage found") == true }
        // After the failed lookup, the progress bar must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, reading.findViewById<View>(R.id.bibleReferenceProgressbar).visibility)
    }

    /**
     * A main-frame GET with a user gesture and no headers, which is all
     * shouldOverrideUrlLoading(WebView, WebResourceRequest) receives from the test.
     */
    private fun request(link: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * add, not replace, stacks the detail screen over Home's content, and addToBackStack lets
     * popBackStackImmediate remove it later.
     */
    private fun openSeries(home: HomeActivity, series: Series) {
        home.supportFragmentManager.beginTransaction().add(R.id.homeContainer, SeriesDetailFragment.newInstance(series))
            .addToBackStack(null).commit()
        driver.follow()
    }

    /**
     * A series saved in storage is shown from its stored items. Once the stored copy is deleted,
     * the same id is fetched from the backend instead. Radio series 211, whose list comes back
     * empty, must be shown with WatchAdapter and the TV items "Hope in the Valley" and "A Light on
     * the Path".
     */
    @Test
    fun aStoredSeriesIsShownElseItIsFetchedAndAnEmptyRadioSeriesIsAskedAsTv() {
        val home = driver.openHomeAsGuest()
        val stored = Series(id = "201", title = "Steadfast Faith", type = SeriesType.RADIO_SERIES,
            items = arrayListOf(AVItem().apply { id = "9101"; title = "Stored Episode"; type = MediaType.RadioBroadcast }))
        // The Series passed to the fragment has no items, so "Stored Episode" can only come from
        // storage.
        runBlocking { storage.save(stored) }
        try {
            openSeries(home, Series(id = "201", title = "Steadfast Faith", type = SeriesType.RADIO_SERIES))
            assertEquals(listOf("Stored Episode"), driver.waitForItems("sectionList").map(::title))
        } finally {
            // Deletes the stored copy even when the assertion fails, so the next step and other
            // tests find nothing stored under id 201.
            runBlocking { storage.delete(runBlocking { storage.getSeriesItemById("201") }!!) }
        }
        // Pops the first detail screen before the same id is opened again.
        home.supportFragmentManager.popBackStackImmediate()
        openSeries(home, Series(id = "201", title = "Steadfast Faith", type = SeriesType.RADIO_SERIES))
        assertEquals("Anchored in the Storm", title(driver.waitForItems("sectionList", "fetched items").first { it is AVItem }))

        openSeries(home, Series(id = "211", title = "Living Hope", type = SeriesType.RADIO_SERIES))
        val items = driver.waitForItems("sectionList", "TV items") { it.isNotEmpty() }
        assertTrue(driver.recycler("sectionList").adapter is com.solmetec.turningpoint.features.home.profile.offline.adapters.WatchAdapter)
        assertEquals(listOf("Hope in the Valley", "A Light on the Path"), items.map(::title))
    }
}
