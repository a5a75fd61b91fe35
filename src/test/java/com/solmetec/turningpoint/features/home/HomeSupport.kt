package com.solmetec.turningpoint.features.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.storage.CacheRepository
import com.solmetec.turningpoint.storage.PreferenceStorage
import com.solmetec.turningpoint.testing.AppDriver
import com.solmetec.turningpoint.testing.AppTest
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Helpers of the Home, details and Search tests: opening Home and reading what its screens hold. */

/**
 * Base of the Home, details and Search tests. The session (Paper) and the ad cache live in
 * process-wide state that outlasts a test, so each test starts and ends without them. Location
 * comes from the stand-in of Play services' location clients.
 */
@Config(shadows = [ShadowLocationServices::class])
abstract class HomeTest : AppTest() {
    @Before
    fun startClean() = clearSession()

    @After
    fun endClean() = clearSession()

    private fun clearSession() {
        storage.removeToken()
        storage.removeUser()
        storage.enableGuestSession(false)
        resetHomeState()
    }
}

/** Starts the app from its launcher with a guest session (the login screen's "skip") and waits for Home. */
fun AppDriver.openHomeAsGuest(): HomeActivity {
    resetHomeState()
    PreferenceStorage().enableGuestSession(true)
    launchApp()
    waitUntil(what = "Home") { current is HomeActivity }
    return current as HomeActivity
}

/** Starts the app from its launcher with the session already stored (signed in before). */
fun AppDriver.openHome(): HomeActivity {
    resetHomeState()
    if (current !is HomeActivity) launchApp()
    waitUntil(what = "Home") { current is HomeActivity }
    return current as HomeActivity
}

/** State the app keeps in memory for the whole process: cached ads and the Read tab last chosen. */
fun resetHomeState() {
    CacheRepository.advertCache.evictAll()
    ReadFragment.currentTab = ReadTab.SectionTitle.CURRENT_DEVOTIONALS.ordinal
    ReadFragment.scrollArticles = false
}

/** The fragment on top in Home's (or Search's) homeContainer. */
fun AppDriver.shown(): Fragment? =
    (current as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.homeContainer)

/** A view of the fragment on top, by id name. */
fun <T : View> AppDriver.inShown(name: String): T =
    shown()!!.requireView().findViewById<T>(idOf(name)) ?: throw AssertionError("No $name in ${describe()}")

fun AppDriver.recycler(name: String): RecyclerView = inShown(name)

@Suppress("UNCHECKED_CAST")
fun AppDriver.items(name: String): List<Any> = (recycler(name).adapter as BaseRecyclerAdapter<Any, *>).items

/** Waits until the list has items and returns them. */
fun AppDriver.waitForItems(name: String, what: String = name, condition: (List<Any>) -> Boolean = { it.isNotEmpty() }): List<Any> {
    waitUntil(what = what) { runCatching { recycler(name).adapter != null && condition(items(name)) }.getOrDefault(false) }
    return items(name)
}

/** Binds the row at the position (scrolling to it) and returns its view. */
fun AppDriver.row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    repeat(40) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        list.findViewHolderForAdapterPosition(position)?.itemView?.let { return it }
    }
    throw AssertionError("Row $position not bound")
}

fun AppDriver.selectTab(position: Int) {
    inShown<TabLayout>("tabLayout").getTabAt(position)!!.select()
    follow()
}

fun AppDriver.tabTitles(): List<String> = inShown<TabLayout>("tabLayout").let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

/** Pulls to refresh: the swipe layout's refresh listener, as the gesture ends. */
fun AppDriver.pullToRefresh() = pull("swipeRefresh")

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The browser (or other outside app) intents fired, as URLs. */
fun AppDriver.openedUrls(): List<String> = external.mapNotNull { it.dataString }
