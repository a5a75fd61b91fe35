/*
 * Each test drives the real screens from a fresh install through one account job. It then checks
 * both the screen reached and what storage or the backend holds. The helpers wrap common waits:
 * startAtLogin waits for LoginActivity, toast waits for a given latest toast text, and
 * openProfileTab taps the profile item and waits for a ProfileFragment. Tests that move on from an
 * activity call untrack on the one left beneath, for the reason AccountAppTest gives.
 */
package com.solmetec.turningpoint.features.authentication

import android.app.AlertDialog
import android.content.DialogInterface
import backend.AccountsAccess
import com.google.android.material.textfield.TextInputLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Log in, guest, sign up, forgot password, log out, run from the launcher. */
class AccountJobsTest : AccountAppTest() {

    private fun startAtLogin() {
        driver.launchApp()
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
    }

    /**
     * Only the latest toast is compared, so a later toast with different text hides an earlier
     * match.
     */
    private fun toast(text: String) = driver.waitUntil(what = "toast \"$text\"") {
        ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast() == text
    }

    private fun openProfileTab() {
        driver.click("menu_profile")
        // This is a substring match, so GuestProfileFragment also satisfies it. continueAsGuest
        // therefore checks for the longer name to tell the two apart.
        driver.waitUntil(what = "profile tab") { driver.describe().contains("ProfileFragment") }
    }

    @Test
    fun logIn() {
        startAtLogin()
        // "bsp@example" has no dot in its domain, so the button stays disabled even once a
        // password is typed.
        driver.type("emailTextInputLayout", "bsp@example")
        driver.type("passwordTextInputLayout", BSP_PASSWORD)
        assertFalse(driver.view("loginButton")!!.isEnabled)
        // Retyping the email after the password shows that the button is checked again on each
        // field change.
        driver.type("emailTextInputLayout", BSP_EMAIL)
        assertTrue(driver.view("loginButton")!!.isEnabled)
        driver.click("loginButton")
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        // A successful login stores both tokens and the user, and the first name is read back from
        // the stored user.
        assertNotNull(storage.token)
        assertNotNull(storage.webToken)
        assertEquals("Dana", storage.user!!.firstName)
        openProfileTab()
        // The full name appears only once the profile has loaded, so this is a wait, not an
        // assertion.
        driver.waitUntil(what = "signed-in profile") { "Dana Whitfield" in driver.texts() }
    }

    @Test
    fun continueAsGuest() {
        startAtLogin()
        driver.click("buttonSkip")
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        assertTrue(storage.guestSessionStatus)
        openProfileTab()
        assertTrue(driver.describe(), driver.describe().contains("GuestProfileFragment"))

        untrack(HomeActivity::class.java) // the app was closed
        driver.launchApp()
        // With the guest flag still stored, a relaunch skips Login and opens Home on the Today
        // tab.
        driver.waitUntil(what = "Home again") { driver.current is HomeActivity && driver.describe().contains("TodayFragment") }
    }

    @Test
    fun signUpSkipIsGuestToo() {
        startAtLogin()
        driver.click("createAccountButton")
        driver.waitUntil(what = "Sign-up") { driver.current is SignUpActivity }
        driver.click("buttonSkip")
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        assertTrue(storage.guestSessionStatus)
    }

    @Test
    fun signUp() {
        // The nanoTime suffix keeps this address from colliding with any account already in the
        // backend.
        val email = "new-${System.nanoTime()}@example.com"
        startAtLogin()
        driver.click("createAccountButton")
        driver.waitUntil(what = "Sign-up") { driver.current is SignUpActivity }
        driver.type("firstNameInputLayout", "Lena")
        driver.type("lastNameInputLayout", "Marsh")
        driver.type("emailInputLayout", email)
        driver.type("passwordInputLayout", "secret-1")
        // Ticking this box is what the final subscribedToDevo check reads back from the backend.
        driver.click("subscriptionCheck")
        // Sign-up leaves LoginActivity beneath it, so Login is untracked before the move to Home
        // would pause it again.
        untrack(LoginActivity::class.java)
        driver.click("createButton")
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        assertEquals("Lena", storage.user!!.firstName)
        assertNotNull(storage.token)
        assertTrue(AccountsAccess.subscribedToDevo(backend, email))
    }

    @Test
    fun signUpWithTakenEmail() {
        startAtLogin()
        driver.click("createAccountButton")
        driver.waitUntil(what = "Sign-up") { driver.current is SignUpActivity }
        driver.type("firstNameInputLayout", "Dana")
        driver.type("lastNameInputLayout", "Again")
        // This is the email of an existing account, so the backend rejects the sign-up.
        driver.type("emailInputLayout", BSP_EMAIL)
        driver.type("passwordInputLayout", "whatever")
        driver.click("createButton")
        toast(driver.app.getString(R.string.error_signup_email_taken))
        // After the rejection the user stays on sign-up and no token is stored.
        assertTrue(driver.current is SignUpActivity)
        assertNull(storage.token)
    }

    @Test
    fun forgotPassword() {
        startAtLogin()
        driver.click("forgotPasswordTextView")
        driver.waitUntil(what = "Forgot password") { driver.current is ForgotPasswordActivity }
        driver.type("emailTextInputLayout", "nobody@")
        driver.click("restoreButton")
        // A malformed address gets a field error, and no request is sent.
        assertEquals(driver.app.getString(R.string.validation_email),
            driver.viewAs<TextInputLayout>("emailTextInputLayout").error)
        driver.type("emailTextInputLayout", "nobody@example.com")
        driver.click("restoreButton")
        // A well-formed but unknown address reaches the backend, and its message is shown as a
        // toast.
        toast("We could not find an account with that email address.")
        driver.type("emailTextInputLayout", USER_EMAIL)
        driver.click("restoreButton")
        driver.waitUntil(what = "success sheet") { driver.describe().contains("ForgotPassSuccessFragment") }
        // The backend records the reset request for the known address.
        assertTrue(USER_EMAIL in backend.store().passwordResetRequests())
        driver.click("backToLoginButton")
        driver.waitUntil(what = "back at Login") { driver.current is LoginActivity }
    }

    @Test
    fun logOut() {
        signIn(BSP_EMAIL, BSP_PASSWORD)
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        openProfileTab()
        // The header logo opens the profile menu.
        driver.click("headerLogo")
        driver.waitUntil(what = "menu") { driver.current is ProfileMenuActivity }
        // A signed-in user sees the log-out label, while guestLogOutButtonIsLogin checks that a
        // guest sees the login label.
        assertEquals(driver.app.getString(R.string.log_out), driver.text("logoutTextView"))
        driver.click("buttonLogout")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The token is still stored while the dialog is open, so nothing is cleared before the
        // user confirms.
        assertNotNull(storage.token)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
        assertNull(storage.token)
        assertNull(storage.user)
    }

    @Test
    fun guestLogOutButtonIsLogin() {
        // The guest session is set straight in storage, with no tap on skip.
        storage.enableGuestSession(true)
        driver.launchApp()
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        openProfileTab()
        driver.click("headerLogo")
        driver.waitUntil(what = "menu") { driver.current is ProfileMenuActivity }
        assertEquals(driver.app.getString(R.string.text_login), driver.text("logoutTextView"))
        driver.click("buttonLogout")
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
        // A guest goes to Login without any confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
