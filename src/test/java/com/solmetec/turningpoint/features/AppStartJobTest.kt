package com.solmetec.turningpoint.features

import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.profile.GuestProfileFragment
import com.solmetec.turningpoint.features.home.today.TodayFragment
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** J01: the launcher routes by the stored session; J08: the Home shell it leads to. */
class AppStartJobTest : AppTest() {

    @Test
    fun noSessionGoesToLogin() {
        driver.launchApp()
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
    }

    @Test
    fun guestSessionGoesHome() {
        storage.enableGuestSession(true)
        driver.launchApp()
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        assertEquals(null, storage.token)
    }

    @Test
    fun homeShellSwapsTabsAndOpensSearch() {
        storage.enableGuestSession(true)
        val home = driver.launch(HomeActivity::class.java)
        fun shown() = home.supportFragmentManager.findFragmentById(driver.idOf("homeContainer"))
        driver.waitUntil(what = "Today") { shown() is TodayFragment }
        driver.click("menu_listen")
        driver.waitUntil(what = "Listen") { shown() is ListenFragment }
        driver.click("menu_profile")
        driver.waitUntil(what = "guest profile") { shown() is GuestProfileFragment }
        driver.click("menu_today")
        driver.click("search")
        driver.waitUntil(what = "Search") { driver.current is SearchActivity }
    }
}
