/*
 * Checks the validation and error rules beneath the account screens by launching one activity
 * directly instead of going through the launcher. The tests type into fields and then read the
 * login button's state or the TextInputLayout errors. The last test passes each kind of failure to
 * ProfileMenuViewModel.onHandleError and checks the message it maps to.
 */
package com.solmetec.turningpoint.features.authentication

import com.google.android.material.textfield.TextInputLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuViewModel
import com.solmetec.turningpoint.network.InvalidAuthException
import com.solmetec.turningpoint.testing.AppTest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/** The rules the account jobs rest on: field validation and the error paths. */
class AuthRulesTest : AccountAppTest() {

    /**
     * Gives null when the field shows no error, and a String otherwise, so it compares directly
     * with string resources.
     */
    private fun error(name: String) = driver.viewAs<TextInputLayout>(name).error?.toString()

    @Test
    fun loginButtonNeedsValidEmailAndPassword() {
        driver.launch(LoginActivity::class.java)
        // Each case is (email to password) to the expected enabled state. Only the first case, a
        // valid email with a non-empty password, enables the button; an empty password, an email
        // without a dotted domain, an email with a space and an empty email each disable it.
        val cases = listOf(
            "ann@example.com" to "x" to true,
            "ann@example.com" to "" to false,
            "ann@example" to "x" to false,
            "ann example.com" to "x" to false,
            "" to "x" to false
        )
        for ((fields, enabled) in cases) {
            driver.type("emailTextInputLayout", fields.first)
            driver.type("passwordTextInputLayout", fields.second)
            // The pair's toString, such as "(ann@example, x)", names the failing case in the
            // assertion message.
            assertEquals(fields.toString(), enabled, driver.view("loginButton")!!.isEnabled)
        }
    }

    @Test
    fun signUpFlagsOnlyTheFirstFailingField() {
        driver.launch(SignUpActivity::class.java)
        val fields = listOf("firstNameInputLayout", "lastNameInputLayout", "emailInputLayout", "passwordInputLayout")
        val messages = listOf(R.string.validation_first_name, R.string.validation_last_name,
            R.string.validation_email, R.string.validation_password).map { driver.app.getString(it) }
        val values = listOf("Ann", "Lee", "ann@example.com", "pw")
        // On pass i, the fields before i hold valid values and field i is empty or invalid, so
        // only field i may show an error. On pass 0 everything is empty and only the first name is
        // flagged; "Ann" is then typed and pass 1 moves on to the last name.
        for (failing in fields.indices) {
            // At the email step an invalid address, not an empty one, is typed, so the format rule
            // is checked and not just presence.
            if (failing == 2) driver.type("emailInputLayout", "ann@")
            driver.click("createButton")
            fields.forEachIndexed { i, name ->
                assertEquals(name, if (i == failing) messages[i] else null, error(name))
            }
            driver.type(fields[failing], values[failing])
        }
        // No submission passes every check, so nothing is stored.
        assertNull(storage.token)
    }

    @Test
    fun serverFailureShowsItsMessageAndStoresNothing() {
        driver.launch(LoginActivity::class.java)
        driver.type("emailTextInputLayout", BSP_EMAIL)
        driver.type("passwordTextInputLayout", "wrong-password")
        driver.click("loginButton")
        driver.waitUntil(what = "server message") {
            ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast() == "Invalid email or password."
        }
        assertTrue(driver.current is LoginActivity)
        // A failed login leaves the token, web token and user all unset.
        assertNull(storage.token)
        assertNull(storage.webToken)
        assertNull(storage.user)
    }

    @Test
    fun failuresBecomeMessages() {
        val viewModel = ProfileMenuViewModel()
        val body = """{"success":false,"message":"Session expired."}""".toResponseBody("application/json".toMediaType())
        // For an HTTP error, the message comes from the JSON body's message field.
        assertEquals("Session expired.", viewModel.onHandleError(HttpException(Response.error<Any>(401, body))))
        // SocketTimeoutException is itself an IOException, yet it gets its own message, unlike the
        // plain IOException below.
        assertEquals("Problem to connect server!", viewModel.onHandleError(SocketTimeoutException()))
        assertEquals("Problem to internet connection!", viewModel.onHandleError(IOException("refused")))
        assertEquals("Invalid email or password.", viewModel.onHandleError(InvalidAuthException("Invalid email or password.")))
        // Any other exception falls through to "Unknown error".
        assertEquals("Unknown error", viewModel.onHandleError(IllegalStateException()))
    }
}
