/*
 * Launches the app from the launcher for three stored-session states: no session, a token from a
 * real sign-in, and a token the backend refuses. Each test then waits on driver.current for the
 * activity it expects.
 */
package com.solmetec.turningpoint.features

import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** The launcher routes by the stored session. */
class AppStartJobTest : AppTest() {

    @Test
    fun noSessionGoesToLogin() {
        driver.launchApp()
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
    }

    @Test
    fun storedTokenIsRefreshedThenGoesHome() {
        signIn(USER_EMAIL, USER_PASSWORD)
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        val stored = storage.token
        // The home screen is finished and followed before relaunching, so the second launch starts
        // from the stored token alone.
        driver.current!!.finish() // the app was closed
        driver.follow()
        driver.launchApp()
        driver.waitUntil(what = "Home again") { driver.current is HomeActivity }
        // A changed token shows that the launch with a stored token replaced it instead of reusing
        // it.
        assertNotEquals(stored, storage.token)
    }

    @Test
    fun refusedRefreshGoesToLogin() {
        // This token is written straight into storage without any sign-in, so the backend has
        // never issued it.
        storage.token = "expired-session-token"
        driver.launchApp()
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
    }
}
