/*
 * Shared steps for the profile tests: each helper acts through the test's driver and then blocks
 * in driver.waitUntil until the expected screen or text appears, so the next step can rely on it.
 * profileTab must follow a sign-in or guest launch that has reached Home, and menu builds on
 * profileTab by tapping the header logo. The tab and row helpers read views straight off the
 * current screen. rotate reaches into the driver's activity controllers, and library reaches into
 * the Profile fragment's child fragments, to recreate or open screens directly.
 */
package com.solmetec.turningpoint.features.home.profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.library.MyLibraryFragment
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity
import com.solmetec.turningpoint.features.authentication.AccountAppTest
import com.solmetec.turningpoint.testing.AppDriver
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Steps the profile tests share: signing in, the Profile tab, its menu and lists. */
abstract class ProfileAppTest : AccountAppTest() {

    /**
     * signIn comes from AccountAppTest; this only adds the wait until HomeActivity is the current
     * activity.
     */
    protected fun signedIn(email: String, password: String) {
        signIn(email, password)
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
    }

    protected fun profileTab() {
        // The wait matches on a substring of the driver's description, so it is also met by
        // GuestProfileFragment.
        driver.click("menu_profile")
        driver.waitUntil(what = "profile tab") { driver.describe().contains("ProfileFragment") }
    }

    protected fun menu() {
        profileTab()
        driver.click("headerLogo")
        driver.waitUntil(what = "menu") { driver.current is ProfileMenuActivity }
    }

    protected fun tabs(name: String) = driver.viewAs<TabLayout>(name).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    protected fun rows(name: String) = rows(driver.viewAs<RecyclerView>(name))

    /**
     * Only bound rows are returned: positions with no view holder yet, such as rows off screen,
     * are dropped by mapNotNull, so the result can be shorter than itemCount.
     */
    protected fun rows(list: RecyclerView) = list.let { list ->
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Passes only when the latest toast equals the text exactly; a matching toast followed by a
     * different one does not count.
     */
    protected fun toast(text: String) = driver.waitUntil(what = "toast \"$text\"") {
        ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast() == text
    }

    protected fun string(id: Int) = driver.app.getString(id)

    /** Recreates the activity on top as a rotation does: its ViewModels stay. */
    protected fun rotate() {
        // Reads the driver's private controllers list by reflection and recreates the last
        // controller whose activity is the current one; driver.follow() then runs before callers
        // read the new screen.
        val field = AppDriver::class.java.getDeclaredField("controllers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(driver) as List<ActivityController<*>>).last { it.get() === driver.current }.recreate()
        driver.follow()
    }

    /** Opens the profile's My Library page and returns its view. */
    protected fun library(): View {
        // Page index 2 is the third page, which is My Library when Benefits comes first, as for
        // the BSP account the callers sign in with. The fragment is then looked up among
        // ProfileFragment's child fragments rather than the activity's.
        driver.viewAs<ViewPager>("profileViewPager").currentItem = 2
        driver.follow()
        val profile = (driver.current as HomeActivity).supportFragmentManager.fragments.first { it is ProfileFragment }
        return profile.childFragmentManager.fragments.first { it is MyLibraryFragment }.requireView()
    }

    /**
     * Depth-first, in child order, collects the text of every TextView under this view, buttons
     * included since Button extends TextView; views that are neither a TextView nor a ViewGroup
     * add nothing.
     */
    protected fun View.allTexts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
