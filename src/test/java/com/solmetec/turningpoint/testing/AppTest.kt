package com.solmetec.turningpoint.testing

import com.solmetec.turningpoint.storage.AppDatabase
import com.solmetec.turningpoint.storage.PreferenceStorage
import io.paperdb.Paper
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Base of the tests that run the app as a whole: the app's own Application (from the manifest) and
 * Dagger component, against the backend stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {

    protected val driver = AppDriver()
    protected val backend get() = AppDriver.backend
    protected val storage get() = PreferenceStorage()

    @Before
    fun startBackend() {
        backend
    }

    /**
     * Each test starts as a fresh install: Paper's book and the Room database are kept open across
     * the tests of one sandbox, so both are emptied first (Room refuses the main thread).
     */
    @Before
    fun nothingStoredYet() {
        Paper.book().destroy()
        Thread { AppDatabase.database.clearAllTables() }.apply { start(); join() }
    }

    /** Stores a session as a login through the app would, by logging in through the stand-in. */
    protected fun signIn(email: String, password: String) {
        driver.launch(com.solmetec.turningpoint.features.authentication.LoginActivity::class.java)
        driver.type("emailTextInputLayout", email)
        driver.type("passwordTextInputLayout", password)
        driver.click("loginButton")
        driver.waitUntil(what = "sign-in") { storage.user != null }
    }

    companion object {
        const val BSP_EMAIL = "bsp@example.com"
        const val BSP_PASSWORD = "partner-pass-1"
        const val USER_EMAIL = "listener@example.com"
        const val USER_PASSWORD = "listener-pass-1"
    }
}
