/*
 * One long test keeps a devotion through Read's overflow menu and then checks it from the Profile
 * tab's offline content. There it must be listed under a single Read tab, open as itself rather
 * than as the devotion last opened in Read, and disappear after removal. The helpers find views by
 * walking the fragment managers, and storage is read through runBlocking because allDevotionItems
 * suspends.
 */
package com.solmetec.turningpoint.features.download

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.offline.OfflineContentFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.runUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import com.solmetec.turningpoint.media.MediaTest

/** Keep a devotion from Read's menu; it is in the offline Read tab, opens as itself, and can be removed. */
class DevotionOfflineJobTest : MediaTest() {

    private fun home() = driver.current as HomeActivity

    /**
     * lastOrNull reads the top detail fragment when several are on the back stack, and isResumed
     * skips fragments that are not in the resumed state.
     */
    private fun detailTitle(): String? = home().supportFragmentManager.fragments
        .lastOrNull { it is DevotionDetailFragment && it.isResumed }?.view
        ?.findViewById<View>(R.id.mediaHeader)?.findViewById<TextView>(R.id.title)?.text?.toString()

    /**
     * Only the activity's fragments and their direct children are searched, one level deep.
     */
    private fun offline(): View? = home().supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.firstOrNull { it is OfflineContentFragment && it.isResumed }?.view

    /**
     * childCount counts only attached children, so rows scrolled out of view are missed. Children
     * without a readTitleTextView are dropped.
     */
    private fun rows(list: RecyclerView?) = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        ?.filter { it.findViewById<TextView>(R.id.readTitleTextView) != null } ?: emptyList()

    private fun closeDetails() {
        // A null name with INCLUSIVE pops the whole back stack, so every open detail closes in one
        // step.
        home().supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        driver.follow()
    }

    @Test
    fun keepOpenAndRemoveDevotion() {
        signIn(USER_EMAIL, USER_PASSWORD)
        driver.runUntil("Home") { driver.current is HomeActivity }
        home().bottomNavigationView.selectedItemId = R.id.menu_read
        driver.runUntil("Read header") { driver.view("headerOverflowImageView")?.isShown == true }
        driver.click("headerOverflowImageView")
        driver.tapMenu(R.id.downloadItem)
        // Exactly one item must be kept before the test goes on.
        driver.runUntil("kept") { runBlocking { storage.allDevotionItems() }.size == 1 }
        val kept = runBlocking { storage.allDevotionItems() }.single()

        // another devotion selected in Read
        driver.runUntil("Read rows") { rows(driver.view("tab_items") as? RecyclerView).any { r -> r.findViewById<TextView>(R.id.readTitleTextView).text != kept.title } }
        val other = rows(driver.view("tab_items") as RecyclerView).first { it.findViewById<TextView>(R.id.readTitleTextView).text != kept.title }
        val otherTitle = other.findViewById<TextView>(R.id.readTitleTextView).text.toString()
        other.performClick()
        driver.runUntil("detail of the other") { detailTitle() == otherTitle }
        closeDetails()

        home().bottomNavigationView.selectedItemId = R.id.menu_profile
        driver.runUntil("offline Read tab") {
            // The offline screen must show exactly one tab, labelled Read.
            offline()?.findViewById<TabLayout>(R.id.tabLayout)?.let { t -> t.tabCount == 1 && t.getTabAt(0)!!.text == home().getString(R.string.menu_read) } == true
        }
        val list = offline()!!.findViewById<RecyclerView>(R.id.tab_items)
        driver.runUntil("offline row") { rows(list).isNotEmpty() }
        rows(list).first().performClick()
        driver.runUntil("detail of the kept devotion") { detailTitle() == kept.title }
        closeDetails()

        driver.runUntil("offline row again") { rows(list).isNotEmpty() }
        // The row's overflow button, the remove item and the confirm dialog must all be used, in
        // this order.
        rows(list).first().findViewById<View>(R.id.overflowButton).performClick()
        driver.tapMenu(R.id.removeItem)
        driver.confirmDialog()
        driver.runUntil("removed") { runBlocking { storage.allDevotionItems() }.isEmpty() }
        driver.runUntil("left the Read tab") { offline()?.findViewById<View>(R.id.todayReadsButton)?.isShown == true }
        // A hidden tab layout counts as zero tabs, so the check passes whether the tabs are gone
        // or only hidden.
        assertEquals(0, offline()!!.findViewById<TabLayout>(R.id.tabLayout).tabCount.let { if (offline()!!.findViewById<TabLayout>(R.id.tabLayout).isShown) it else 0 })
    }
}
