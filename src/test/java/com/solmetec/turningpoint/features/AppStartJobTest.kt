package com.solmetec.turningpoint.features

import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** J01: the launcher routes by the stored session. */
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
}
