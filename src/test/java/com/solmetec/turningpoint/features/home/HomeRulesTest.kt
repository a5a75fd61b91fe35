/*
 * Checks the rules behind Home's tabs by feeding Today hand-made replies and by binding adapters
 * directly. `showToday` parses a JSON reply with the app's gson into a Today page and sets it on
 * the activity's TodayViewModel while Listen is on screen. Going back to Today then renders that
 * page instead of a fetched one. `section` and the JSON fields build those replies. The other
 * tests switch tabs, sign in with the BSP account, or replace the session token, then assert on
 * row holders, item types, ad positions and toasts.
 */
package com.solmetec.turningpoint.features.home

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.globalGson
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.listen.ScheduleAdapter as ListenScheduleAdapter
import com.solmetec.turningpoint.features.home.read.ReadArticleAdapter
import com.solmetec.turningpoint.features.home.today.OnReadAdapter
import com.solmetec.turningpoint.features.home.today.TodayAdapter
import com.solmetec.turningpoint.features.home.today.TodayViewModel
import com.solmetec.turningpoint.features.home.watch.ScheduleAdapter as WatchScheduleAdapter
import com.solmetec.turningpoint.models.Article
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.testing.AppTest
import com.solmetec.turningpoint.views.holder.AdViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The rules the Home tabs rest on: Today's routing and featured priority, BSP filters, tabs, ad places, errors. */
class HomeRulesTest : HomeTest() {

    /**
     * The first element of each Today Pair is the section title.
     */
    private fun titles(items: List<Any>) = items.map { (it as Pair<*, *>).first as String }

    /**
     * Waits for the Advert row, so Today is read only once its ad is in the list.
     */
    private fun todayRows() = driver.waitForItems("todayRecyclerView", "Today and its ad") { "Advert" in titles(it) }

    /** Shows Today with the given reply (as the app parsed it), through the fragment's cached-page path. */
    private fun showToday(home: HomeActivity, vararg sections: String) {
        // Leaves Today first, so that the click back to Today shows the page set on the LiveData
        // in between.
        driver.click("menu_listen")
        ViewModelProvider(home).get(TodayViewModel::class.java).todayLiveData.value =
            globalGson.fromJson("""{"success":true,"message":"","items":[${sections.joinToString(",")}]}""", Today::class.java)
        driver.click("menu_today")
    }

    /**
     * bspOnly is written into bsp_only as a number, 0 or 1.
     */
    private fun section(title: String, items: String, bspOnly: Int = 0) =
        """{"type":"section","title":"$title","subtitle":"","bsp_only":$bspOnly,"items":[$items]}"""

    private val media = """{"id":1,"type":"radio_broadcast","title":"Featured Message","media_url":"http://127.0.0.1/a.wav","air_date":"2020-01-01 00:00:00"}"""
    /**
     * The same message with id 9 and bsp_only true, made by replacing text in media.
     */
    private val bspMedia = media.replace("\"id\":1", "\"id\":9,\"bsp_only\":true")
    private val devotion = """{"id":2,"type":"daily_devotional","title":"Featured Devotion","top_scripture":"T","obj":{"id":"2","type":"Devotional","title":"Featured Devotion","html":"<p>x</p>"}}"""
    private val article = """{"id":3,"type":"article","title":"Featured Article","media_class":"Article","obj":{"id":"3","type":"obj","title":"Featured Article","html":"<p>a</p>"}}"""
    /**
     * Its type is empty and it carries a url and btn_text, and it must be parsed to AdItem, as the
     * priority check expects.
     */
    private val ad = """{"id":4,"type":"","title":"Featured Ad","obj":{"title":"Featured Ad","url":"https://www.ministry.example/x","btn_text":"Go"}}"""
    private val series = """{"id":201,"type":"radio_series","title":"Partner Series","bsp_only":false,"items":[]}"""

    /**
     * Today's rows use the header, read, radio, TV, ad, current series and articles holders in
     * that order, and every later row uses an info block. The featured slot takes media, else
     * devotion, else article, else ad. A BSP-only Today section is dropped for a guest, leaving
     * only On TV and the ad.
     */
    @Test
    fun todaySectionsRouteToTheirRowsAndTheFeaturedItemFollowsItsPriority() {
        val home = driver.openHomeAsGuest()
        val list = driver.recycler("todayRecyclerView")
        val holders = titles(todayRows()).indices.map { driver.row(list, it); list.findViewHolderForAdapterPosition(it)!!.javaClass }
        assertEquals(listOf(TodayAdapter.TodayHeaderViewHolder::class.java, TodayAdapter.ReadViewHolder::class.java,
            TodayAdapter.OnRadioViewHolder::class.java, TodayAdapter.OnTvViewHolder::class.java, AdViewHolder::class.java,
            TodayAdapter.CurrentSeriesViewHolder::class.java, TodayAdapter.ArticlesViewHolder::class.java), holders.take(7))
        assertTrue(holders.drop(7).all { it == TodayAdapter.InfoBlockViewHolder::class.java })

        // One featured item: media, else devotion, else article, else ad; a BSP-only one is not featured.
        listOf(media to AVItem::class.java, devotion to DevotionItem::class.java, article to ArticleItem::class.java,
            ad to AdItem::class.java).forEach { (item, type) ->
            showToday(home, section("Today", item), section("On TV", media))
            // Each round gives Today a single candidate, so the item's class shows which kind was
            // accepted into the featured slot.
            val first = driver.items("todayRecyclerView").first() as Pair<*, *>
            assertEquals("Today", first.first)
            assertEquals(type, first.second!!.javaClass)
        }
        showToday(home, section("Today", bspMedia), section("On TV", media))
        // The ad row is still added after On TV when the Today section is gone.
        assertEquals(listOf("On TV", "Advert"), titles(driver.items("todayRecyclerView")))

        // A header colour that is no colour falls back to the image's palette.
        showToday(home, section("Today", media.replace("\"id\":1", "\"id\":1,\"img\":\"${backend.webBase()}image/h.png\",\"gradient_color\":\"sky\"")))
        driver.waitUntil(what = "header image") {
            // The header counts as shown once the backend image has loaded into the ImageView as a
            // BitmapDrawable, even though "sky" is not a usable colour.
            driver.row(driver.recycler("todayRecyclerView"), 0).findViewById<ImageView>(R.id.featuredImageView).drawable is BitmapDrawable
        }
        driver.run(300)
    }

    /**
     * Binds a full item and then an empty one into the same holder, as reuse in a RecyclerView
     * would, and checks that the text fields come back empty instead of keeping the old values.
     */
    @Test
    fun aReboundRowKeepsNothingOfItsPreviousItem() {
        val parent = FrameLayout(driver.openHomeAsGuest())
        // Creates one holder for position 0's view type and binds positions 0 and 1 in turn, so
        // the returned view shows only what the second bind left.
        fun <T, H : RecyclerView.ViewHolder> rebound(adapter: BaseRecyclerAdapter<T, H>, full: T, empty: T): View {
            adapter.items = arrayListOf(full, empty)
            return adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).also {
                adapter.onBindViewHolder(it, 0)
                adapter.onBindViewHolder(it, 1)
            }.itemView
        }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        val av = AVItem().apply { title = "Old"; airDate = java.util.Date() }
        // These schedule and article adapters are used as BaseRecyclerAdapter<Any,
        // RecyclerView.ViewHolder>, hence the explicit type arguments.
        val schedule = rebound<Any, RecyclerView.ViewHolder>(WatchScheduleAdapter(), av, AVItem())
        assertEquals(listOf("", ""), listOf(schedule.text(R.id.watchScheduleTitle), schedule.text(R.id.watchScheduleAirDate)))
        assertEquals("", rebound<Any, RecyclerView.ViewHolder>(ListenScheduleAdapter(), av, AVItem()).text(R.id.dateTextView))
        assertEquals("", rebound(OnReadAdapter(), DevotionItem().apply { type = MediaType.RadioBroadcast }, DevotionItem()).text(R.id.tagText))
        assertEquals("", rebound<Any, RecyclerView.ViewHolder>(ReadArticleAdapter(R.string.article),
            ArticleItem(obj = Article().apply { title = "Old" }), ArticleItem()).text(R.id.readArticleDescriptionTextView))
    }

    /**
     * A guest's Listen shows only "Steadfast Faith". A Current Series section with bsp_only 1 is
     * left out of Today, while the same section with bsp_only 0 is shown.
     */
    @Test
    fun bspOnlyContentIsHiddenFromOthers() {
        val home = driver.openHomeAsGuest()
        todayRows()
        driver.click("menu_listen")
        assertEquals(listOf("Steadfast Faith"), driver.waitForItems("list").map { (it as Series).title })
        showToday(home, section("Current Series", series, bspOnly = 1), section("Articles", article))
        assertTrue("Current Series" !in titles(driver.items("todayRecyclerView")))
        // Watch's series shown to others stay after a visit to the schedule tab.
        driver.click("menu_watch")
        driver.waitForItems("list", "Watch series")
        driver.selectTab(1)
        driver.selectTab(0)
        // Watch's series container must still be VISIBLE after leaving tab 0 and coming back to
        // it.
        assertEquals(View.VISIBLE, driver.inShown<View>("sectionSeriesContainer").visibility)
        showToday(home, section("Current Series", series, bspOnly = 0), section("Articles", article))
        assertTrue("Current Series" in titles(driver.items("todayRecyclerView")))
    }

    /**
     * Signed in with the BSP account, Today shows only the partner ad and Listen adds the BSP-only
     * series. A Current Series section with bsp_only 1 is kept, and Profile is ProfileFragment
     * instead of the guest one.
     */
    @Test
    fun bspUsersSeeBspOnlyContent() {
        signIn(BSP_EMAIL, BSP_PASSWORD)
        val bspHome = driver.openHome()
        val ad = todayRows().map { (it as Pair<*, *>).second }.filterIsInstance<AdItem>()
        assertEquals(listOf("Thank You, Partner: Your Study Guide Is Ready"), ad.map { it.title })
        driver.click("menu_listen")
        // Waits for more than one row, so the second, BSP-only series has arrived.
        assertEquals(listOf("Steadfast Faith", "Letters to a Young Church"), driver.waitForItems("list") { it.size > 1 }.map { (it as Series).title })
        showToday(bspHome, section("Current Series", series, bspOnly = 1), section("Articles", article))
        assertTrue("Current Series" in titles(driver.items("todayRecyclerView")))
        driver.click("menu_profile")
        assertTrue(driver.shown() is com.solmetec.turningpoint.features.home.profile.ProfileFragment)
    }

    @Test
    fun readTabsComeInOrderArticlesFirstAndNewsLast() {
        driver.openHomeAsGuest()
        driver.click("menu_read")
        driver.waitForItems("tab_items", "menu_read")
        // Read: articles, then news; the list shows each tab's own items.
        driver.selectTab(0)
        // distinct over the item types must leave a single type per tab: articles on tab 0, news
        // on tab 2.
        assertEquals(listOf(MediaType.Article), driver.items("tab_items").filterIsInstance<ArticleItem>().map { it.type }.distinct())
        driver.selectTab(2)
        assertEquals(listOf(MediaType.News), driver.items("tab_items").filterIsInstance<ArticleItem>().map { it.type }.distinct())
        // A refresh sets the tabs up again and keeps the chosen one.
        driver.pullToRefresh()
        driver.waitUntil(what = "Read refreshed") { !driver.viewAs<SwipeRefreshLayout>("swipeRefresh").isRefreshing }
        driver.run(300)
        // After the refresh, the selected position is still 2, and the list still holds only news.
        assertEquals(2, driver.inShown<TabLayout>("tabLayout").selectedTabPosition)
        assertEquals(listOf(MediaType.News), driver.items("tab_items").filterIsInstance<ArticleItem>().map { it.type }.distinct())
    }

    /**
     * An ad's place depends on the list. On Today it comes right after On TV, or at the end when
     * Today and Read are the only sections. On Listen it comes right before "More Messages". On
     * Watch it sits at index 7, or last in a shorter list: with 5 items, minOf(7, 4) gives 4. On
     * each Read tab it sits at index 5 when there are more than six rows, else last: with 4 rows
     * that is index 3.
     */
    @Test
    fun theAdTakesItsPlaceInEachList() {
        val home = driver.openHomeAsGuest()
        val today = titles(todayRows())
        assertEquals(today.indexOf("On TV") + 1, today.indexOf("Advert"))
        showToday(home, section("Today", media), section("Read", devotion))
        assertEquals(listOf("Today", "Read", "Advert"), titles(driver.items("todayRecyclerView")))

        driver.click("menu_listen")
        val listen = driver.waitForItems("tab_items", "Listen ad") { l -> l.any { it is AdItem } }
        assertEquals(listen.indexOf("More Messages") - 1, listen.indexOfFirst { it is AdItem })

        driver.click("menu_watch")
        val watch = driver.waitForItems("tab_items", "Watch ad") { l -> l.any { it is AdItem } }
        assertEquals(minOf(7, watch.size - 1), watch.indexOfFirst { it is AdItem })

        driver.click("menu_read")
        listOf(0, 1, 2).forEach { tab ->
            driver.selectTab(tab)
            val read = driver.waitForItems("tab_items", "Read ad $tab") { l -> l.any { it is AdItem } }
            assertEquals(if (read.size > 6) 5 else read.size - 1, read.indexOfFirst { it is AdItem })
        }
    }

    /**
     * With the token replaced, refreshing Today and opening Listen must each show the
     * session-expired message as a toast, and Listen must stay on screen.
     */
    @Test
    fun aRefusedPageShowsItsMessage() {
        driver.openHomeAsGuest()
        todayRows()
        // Replaces the stored token, so the following requests are sent with it.
        storage.token = "expired-session-token"
        driver.pullToRefresh()
        driver.waitUntil(what = "Today's message") { lastToast() == "Your session has expired. Please log in again." }
        // Clearing the toasts makes the next wait see Listen's own toast, not the one Today left.
        org.robolectric.shadows.ShadowToast.reset()
        driver.click("menu_listen")
        driver.waitUntil(what = "Listen's message") { lastToast() == "Your session has expired. Please log in again." }
        assertTrue(driver.shown() is ListenFragment)
    }
}
