/*
 * Runs fingerprint enrolment and then fingerprint login under Robolectric. The biometric manager's
 * shadow reports that authentication is possible, KeyStoreStandIn is installed, and
 * FingerprintStandIn keeps each opened prompt in pending. openEnrolmentPrompt logs in through the
 * sheet reached from btnBioMetric and waits until a prompt is pending. The tests then end the
 * prompt with an error callback or with FingerprintStandIn.touch, and read the outcome from
 * storage: whether biometrics are configured, the encrypted bytes, the IV, the token and the user.
 */
package com.solmetec.turningpoint.features.authentication

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Enrol the fingerprint after a login in the bottom sheet, then log in with it. */
@Config(shadows = [FingerprintStandIn::class])
class BiometricLoginJobTest : AccountAppTest() {

    @Before
    fun devices() {
        Shadow.extract<ShadowBiometricManager>(driver.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        KeyStoreStandIn.install()
        // Clearing pending before each test stops a prompt left from an earlier test from
        // satisfying the waits.
        FingerprintStandIn.pending = null
    }

    private fun openEnrolmentPrompt() {
        driver.launchApp()
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
        driver.click("btnBioMetric")
        driver.waitUntil(what = "login sheet") { driver.describe().contains("LoginBottomSheetDialog") }
        driver.type("emailTextInputLayout", USER_EMAIL)
        driver.type("passwordTextInputLayout", USER_PASSWORD)
        driver.click("loginButton")
        driver.waitUntil(what = "enrolment prompt") { FingerprintStandIn.pending != null }
    }

    @Test
    fun cancelledEnrolmentStillGoesHome() {
        // The callback runs on the prompt's own executor. A non-English message checks that the
        // cancel still leads Home.
        openEnrolmentPrompt()
        // The user cancels the prompt; the system words it in the device's language.
        FingerprintStandIn.pending!!.run { executor.execute { callback.onAuthenticationError(
            BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Vorgang vom Nutzer abgebrochen.") } }
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        assertFalse(storage.isBiometricConfigured)
    }

    @Test
    fun enrolThenLogInWithFingerprint() {
        openEnrolmentPrompt()
        // While the prompt opens, no toast with blank text may have been shown.
        assertFalse("no blank toast", ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast().isBlank())
        FingerprintStandIn.touch()
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        val encrypted = storage.biometricData!!
        assertTrue(storage.isBiometricConfigured)
        // ISO_8859_1 maps each byte to one character, so a plain-text password in the encrypted
        // bytes would show up as a substring.
        assertFalse(String(encrypted, Charsets.ISO_8859_1).contains(USER_PASSWORD))

        // Signed out, the next tap of the biometric button decrypts the credentials and logs in.
        storage.removeToken()
        // The token and user are removed but the biometric data is kept, so the next fingerprint
        // login must rebuild the session from it.
        storage.removeUser()
        driver.launch(LoginActivity::class.java)
        driver.click("btnBioMetric")
        driver.waitUntil(what = "unlock prompt") { FingerprintStandIn.pending != null }
        // The token is still null while the prompt is pending, so the login happens only after the
        // touch.
        assertNull(storage.token)
        FingerprintStandIn.touch()
        driver.waitUntil(what = "Home after fingerprint") { driver.current is HomeActivity && storage.user != null }
        assertNotNull(storage.token)
        assertEquals("Sam", storage.user!!.firstName)

        // A setup error (here the stored IV is gone) opens no prompt but is told.
        storage.saveIv(null)
        // With the IV removed, a tap on the button must show a toast and open no prompt.
        driver.launch(LoginActivity::class.java)
        val toasts = ShadowToast.shownToastCount()
        driver.click("btnBioMetric")
        assertNull(FingerprintStandIn.pending)
        assertTrue(ShadowToast.shownToastCount() > toasts)
    }
}
