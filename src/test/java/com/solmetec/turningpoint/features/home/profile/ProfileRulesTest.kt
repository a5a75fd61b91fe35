/*
 * Checks narrower profile rules: which tabs and subtitle each kind of user gets, how the library's
 * tab bar reacts to its content, when links carry the web token, form validation, notification
 * groups and currency formatting. Two library tests change the backend's library for the BSP
 * account only for one block with AccountsAccess.withLibrary. The notification reply test builds
 * its ViewModel by hand, and the currency test calls an extension directly, so neither opens a
 * screen.
 */
package com.solmetec.turningpoint.features.home.profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import backend.AccountsAccess
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.toLocale
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.changePassword.ChangePasswordActivity
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsViewModel
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.PageResponse
import com.solmetec.turningpoint.models.UserNotificationWrapper
import com.solmetec.turningpoint.network.rest.NotificationService
import com.solmetec.turningpoint.storage.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import io.reactivex.Single
import org.junit.Test

/** The rules the profile jobs rest on: tabs by user kind, library tabs, token rule, forms, groups, currency. */
class ProfileRulesTest : ProfileAppTest() {

    /**
     * An ordinary account gets only the Offline and Library tabs, with no Benefits tab, and the
     * BSP subtitle is hidden.
     */
    @Test
    fun ordinaryUserHasNoBenefitsTabNorSubtitle() {
        signedIn(USER_EMAIL, USER_PASSWORD)
        profileTab()
        driver.waitUntil(what = "name") { "Sam Ortiz" in driver.texts() }
        assertEquals(listOf(R.string.title_offline_content, R.string.title_my_library).map(::string), tabs("profileTabLayout"))
        assertEquals(View.GONE, driver.view("BSPSubtitle")!!.visibility)
    }

    @Test
    fun listenOnlyLibraryShowsItsRows() {
        // withLibrary limits the BSP account's library to items 101 and 104 for the block and
        // returns the block's result, here the library view, kept for the checks that follow.
        val view = AccountsAccess.withLibrary(backend, BSP_EMAIL, listOf(101, 104)) {
            signedIn(BSP_EMAIL, BSP_PASSWORD)
            profileTab()
            val library = library()
            val list = library.findViewById<RecyclerView>(R.id.tab_items)
            driver.waitUntil(what = "listen-only rows") { rows(list).any { "Anchored in the Storm" in it.allTexts() } }
            // With only audio items the rows show while both the tab bar and the no-content view
            // stay hidden.
            assertEquals(View.GONE, library.findViewById<View>(R.id.tabLayout).visibility)
            assertEquals(View.GONE, library.findViewById<View>(R.id.noContentView).visibility)
            library
        }
        // a refresh brings the whole library back: each tab once, and the tab bar shown again
        ViewModelProviders.of(driver.current as HomeActivity)[ProfileViewModel::class.java].fetchProfile()
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        driver.waitUntil(what = "both tabs") { tabLayout.tabCount > 1 }
        assertEquals(listOf("video", "audio"), (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString().lowercase() })
        assertEquals(View.VISIBLE, tabLayout.visibility)
    }

    @Test
    fun emptyLibraryShowsNoContent() {
        AccountsAccess.withLibrary(backend, BSP_EMAIL, emptyList()) {
            signedIn(BSP_EMAIL, BSP_PASSWORD)
            profileTab()
            val library = library()
            // isShown also requires every parent to be visible, so the empty view must really be
            // on screen.
            driver.waitUntil(what = "empty library") { library.findViewById<View>(R.id.noContentView).isShown }
        }
    }

    @Test
    fun webTokenOnlyForTheMinistrysOwnHost() {
        signedIn(BSP_EMAIL, BSP_PASSWORD)
        profileTab()
        val key = string(R.string.key_param_mobile_token)
        driver.waitUntil(what = "benefits") { "Partner Study Guides" in driver.texts() }
        val list = driver.viewAs<RecyclerView>("benefitRecyclerView")
        // Benefit row 1 must carry the web token, while row 3 links elsewhere and must have no
        // token, so getQueryParameter returns null.
        for ((position, token) in listOf(1 to storage.webToken, 3 to null)) {
            // Each row is scrolled to and waited on because only bound rows have a view holder to
            // click.
            list.scrollToPosition(position)
            driver.waitUntil(what = "row $position") { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            driver.follow()
            assertEquals(token, driver.external.last().data!!.getQueryParameter(key))
        }
        // The last link, from row 3, must point to an outside host rather than the ministry's.
        assertEquals("books.partner-shop.example", driver.external.last().data!!.host)
    }

    @Test
    fun personalSettingsFlagsTheFirstEmptyField() {
        driver.launch(PersonalSettingsActivity::class.java)
        val fields = listOf("firstNameInputLayout", "secondNameInputLayout", "emailTextInputLayout")
        val messages = listOf(R.string.validation_first_name, R.string.validation_second_name, R.string.validation_email)
        // Each round submits the form and expects an error only on the first empty field, then
        // fills that field. Rounds 0, 1 and 2 therefore flag first name, last name and email in
        // turn, and the other fields must show no error.
        for (failing in fields.indices) {
            driver.click("applyChangesButton")
            fields.forEachIndexed { i, name ->
                assertEquals(name, if (i == failing) string(messages[i]) else null,
                    driver.viewAs<TextInputLayout>(name).error?.toString())
            }
            driver.type(fields[failing], "x")
        }
    }

    @Test
    fun changePasswordMismatchAndWrongCurrent() {
        signedIn(USER_EMAIL, USER_PASSWORD)
        driver.launch(ChangePasswordActivity::class.java)
        driver.type("oldPassEditText", USER_PASSWORD)
        driver.type("newPassEditText", "one")
        driver.type("newConfirmPassEditText", "two")
        driver.click("changePasswordButton")
        // A mismatched confirmation sets the error on the confirmation field.
        assertEquals(string(R.string.validation_pass_not_match),
            driver.viewAs<TextInputLayout>("confirmNewPasswordTextInputLayout").error?.toString())
        driver.type("oldPassEditText", "not-my-password")
        driver.type("newConfirmPassEditText", "one")
        driver.click("changePasswordButton")
        // With matching new passwords the confirmation error is cleared, and the wrong current
        // password is reported as a toast. The screen stays open and the backend password stays
        // unchanged.
        assertNull(driver.viewAs<TextInputLayout>("confirmNewPasswordTextInputLayout").error)
        toast("Your current password is not correct.")
        assertTrue(driver.current is ChangePasswordActivity)
        assertEquals(USER_PASSWORD, AccountsAccess.password(backend, USER_EMAIL))
    }

    @Test
    fun notificationGroupsFromSwitchesAndBsp() {
        // Both switches are off before sign-in, so the notifications screen reads them when it
        // opens.
        Settings.ministryUpdatesNotifications = false
        Settings.resourcesUpdates = false
        signedIn(BSP_EMAIL, BSP_PASSWORD)
        menu()
        driver.click("buttonNotifications")
        driver.waitUntil(what = "BSP notifications") { "PARTNER PREVIEW" in driver.texts() }
        // A BSP account still gets the partner group, but neither the article group nor the
        // broadcast group.
        assertFalse("NEW ARTICLE" in driver.texts() || "TODAY'S BROADCAST" in driver.texts())
    }

    @Test
    fun refusedNotificationsReplyIsAnError() {
        // The reply has a message set and nothing else. The hand-built service returns it for any
        // query, and the ViewModel gets this service and the test's storage.
        val refused = ItemResponse<UserNotificationWrapper>().apply { message = "Try again later." }
        val service = object : NotificationService {
            override fun getNotifications(groups: List<String>, type: String, sort: String, offset: Int, limit: Int) = Single.just(refused)
            override fun registerFirebaseToken(notificationToken: String, notificationTime: String, userToken: String, deviceId: String) =
                Single.just(PageResponse())
        }
        val result = NotificationSettingsViewModel(service, storage).fetchNotifications()
        driver.waitUntil(what = "a result") { result.value != null }
        // Such a reply yields status 0, and the server's message is passed through.
        assertEquals(listOf(0, "Try again later."), listOf(result.value!!.status, result.value!!.message))
    }

    @Test
    fun amountsFormattedOnlyForUsd() {
        // For USD, or with no currency given, the amount is formatted as dollars with grouping and
        // two decimals, so 1234.5 becomes $1,234.50 and 50 becomes $50.00; for EUR the string
        // comes back unchanged.
        assertEquals("$1,234.50", "1234.5".toLocale("USD"))
        assertEquals("$50.00", "50".toLocale())
        assertEquals("1234.5", "1234.5".toLocale("EUR"))
    }
}
