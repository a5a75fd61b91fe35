/*
 * Runs the profile flows end to end: each test signs in or starts a guest session, opens the
 * Profile tab or its menu through ProfileAppTest's helpers, then acts on the screens and checks
 * what is shown, what storage holds and which outside intents were fired. Tests that change a
 * password or a name create their own account on the test backend with AccountsAccess.newAccount,
 * while the others use the fixed BSP_EMAIL and USER_EMAIL accounts. Outside links are read from
 * driver.external, whose last entry is the most recent intent.
 */
package com.solmetec.turningpoint.features.home.profile

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.AccountsAccess
import com.google.android.material.tabs.TabLayout
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.authentication.LoginActivity
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.profile.library.MyLibraryFragment
import com.solmetec.turningpoint.features.home.profile.changePassword.ChangePasswordActivity
import com.solmetec.turningpoint.features.home.profile.menu.ProfileMenuActivity
import com.solmetec.turningpoint.features.home.profile.menu.donation.DonationHistoryActivity
import com.solmetec.turningpoint.features.home.profile.menu.notification.NotificationSettingsActivity
import com.solmetec.turningpoint.features.search.SearchActivity
import com.solmetec.turningpoint.storage.Settings
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The profile area, run from sign-in through Home's Profile tab. */
class ProfileJobsTest : ProfileAppTest() {

    /**
     * A BSP account sees three profile tabs with Benefits first, and a benefit row opens an
     * outside page that carries the stored web token.
     */
    @Test
    fun profileTabOfBspUserWithBenefits() {
        signedIn(BSP_EMAIL, BSP_PASSWORD)
        profileTab()
        driver.waitUntil(what = "name and subtitle") { "Dana Whitfield" in driver.texts() && "Ministry Partner" in driver.texts() }
        assertEquals(listOf(R.string.title_my_benefits, R.string.title_offline_content, R.string.title_my_library).map(::string),
            tabs("profileTabLayout"))
        driver.waitUntil(what = "benefits") { "Partner Study Guides" in driver.texts() }
        // Clicking the first bound benefit row fires an outside intent; after follow its data URI
        // is the last entry of driver.external.
        rows("benefitRecyclerView").first().performClick()
        driver.follow()
        val opened = driver.external.last().data!!
        assertEquals("/mobiapp-andrd/partner/guides", opened.path)
        // The query parameter name comes from a string resource, so the check follows any change
        // to that key.
        assertEquals(storage.webToken, opened.getQueryParameter(string(R.string.key_param_mobile_token)))
    }

    @Test
    fun guestProfileButtons() {
        // The guest session is set before launch so the launcher goes straight to Home without
        // signing in.
        storage.enableGuestSession(true)
        driver.launchApp()
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        profileTab()
        assertTrue(driver.describe().contains("GuestProfileFragment"))
        driver.click("topBarSearchImageView")
        driver.waitUntil(what = "Search") { driver.current is SearchActivity }
        // HomeActivity is launched again before each header button because the previous click
        // moved to another activity.
        driver.launch(HomeActivity::class.java)
        driver.click("headerLogo")
        driver.waitUntil(what = "menu") { driver.current is ProfileMenuActivity }
        driver.launch(HomeActivity::class.java)
        driver.click("loginButton")
        driver.waitUntil(what = "Login") { driver.current is LoginActivity }
    }

    @Test
    fun myLibraryWatchAndListen() {
        signedIn(BSP_EMAIL, BSP_PASSWORD)
        profileTab()
        val library = library()
        val tabLayout = library.findViewById<TabLayout>(R.id.tabLayout)
        // The library fills its tabs only after it loads, so the count is waited on rather than
        // read at once.
        driver.waitUntil(what = "library tabs") { tabLayout.tabCount == 2 }
        // Titles are compared lower-cased, so the check ignores how the tab titles are
        // capitalised.
        assertEquals(listOf("video", "audio"), (0..1).map { tabLayout.getTabAt(it)!!.text.toString().lowercase() })
        val list = library.findViewById<RecyclerView>(R.id.tab_items)
        driver.waitUntil(what = "watch rows") { rows(list).any { "Hope in the Valley" in it.allTexts() } }
        // Selecting the second tab refills the same tab_items list with audio rows, so the list
        // found earlier is reused.
        tabLayout.getTabAt(1)!!.select()
        driver.waitUntil(what = "listen rows") { rows(list).any { "A Word for the Weary" in it.allTexts() } }
        rows(list).first { "Anchored in the Storm" in it.allTexts() }.performClick()
        driver.waitUntil(what = "player") { driver.describe().contains("PlayerFragment") }
    }

    @Test
    fun menuOpensItsScreensAndKeepsSwitches() {
        signedIn(BSP_EMAIL, BSP_PASSWORD)
        menu()
        // Each pair is a menu button and the activity it must open.
        val screens = listOf("buttonChangePassword" to ChangePasswordActivity::class.java,
            "buttonDonationHistory" to DonationHistoryActivity::class.java,
            "buttonPersonalSettings" to PersonalSettingsActivity::class.java,
            "buttonNotifications" to NotificationSettingsActivity::class.java)
        for ((button, screen) in screens) {
            // The menu is launched afresh for each button because the previous click left it for
            // another activity.
            driver.launch(ProfileMenuActivity::class.java)
            driver.click(button)
            driver.waitUntil(what = screen.simpleName) { screen.isInstance(driver.current) }
        }
        // Link buttons fire outside intents without leaving the menu, so one launch serves all
        // three, and each URL must equal its string resource.
        driver.launch(ProfileMenuActivity::class.java)
        for ((button, url) in listOf("buttonPrivacyPolicy" to R.string.privacy_policy_url,
                "buttonHelp" to R.string.help_center_url, "aboutButton" to R.string.about_url)) {
            driver.click(button)
            assertEquals(string(url), driver.external.last().dataString)
        }
        // The download switch starts off. After both switches are toggled, a freshly launched menu
        // still shows them on and storage reports both set, so the choices are stored and not kept
        // only in the views.
        assertFalse(driver.viewAs<CompoundButton>("downloadSettingSwitch").isChecked)
        driver.click("downloadSettingSwitch")
        driver.click("streamSettingSwitch")
        driver.launch(ProfileMenuActivity::class.java)
        assertTrue(driver.viewAs<CompoundButton>("downloadSettingSwitch").isChecked)
        assertTrue(driver.viewAs<CompoundButton>("streamSettingSwitch").isChecked)
        assertTrue(storage.shouldDownloadOverWifi() && storage.shouldStreamOnWifiOnly())
    }

    @Test
    fun guestMenuIsReduced() {
        storage.enableGuestSession(true)
        driver.launchApp()
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        profileTab()
        driver.click("headerLogo")
        driver.waitUntil(what = "menu") { driver.current is ProfileMenuActivity }
        // The assertion message is the button's id name, so a failure names the button that was
        // still visible.
        for (hidden in listOf("buttonChangePassword", "buttonDonationHistory", "buttonPersonalSettings")) {
            assertEquals(hidden, View.GONE, driver.view(hidden)!!.visibility)
        }
        assertEquals(View.VISIBLE, driver.view("buttonNotifications")!!.visibility)
        // a token with no stored user is signed out, as the log-out button treats it
        storage.token = "stale-token"
        // Relaunching makes the menu read the new token; the same three buttons must stay hidden
        // and the logout label must read as the login text.
        driver.launch(ProfileMenuActivity::class.java)
        assertEquals(List(3) { View.GONE }, listOf("buttonChangePassword", "buttonDonationHistory", "buttonPersonalSettings")
            .map { driver.view(it)!!.visibility })
        assertEquals(string(R.string.text_login), driver.text("logoutTextView"))
    }

    @Test
    fun personalSettingsSaved() {
        val email = AccountsAccess.newAccount(backend, "Rita", "Hale", "rita-pass")
        signedIn(email, "rita-pass")
        menu()
        driver.click("buttonPersonalSettings")
        driver.waitUntil(what = "settings") { driver.current is PersonalSettingsActivity }
        // The form starts filled from the signed-in user in the order first name, last name,
        // email.
        assertEquals(listOf("Rita", "Hale", email), listOf("firstNameInputLayout", "secondNameInputLayout", "emailTextInputLayout")
            .map { driver.viewAs<com.google.android.material.textfield.TextInputLayout>(it).editText!!.text.toString() })
        // Only the first name changes. Saving must show the toast, close back to the menu and
        // update the stored user.
        driver.type("firstNameInputLayout", "Rosa")
        driver.click("applyChangesButton")
        toast(string(R.string.save_personal_settings))
        driver.waitUntil(what = "screen closed") { driver.current is ProfileMenuActivity }
        assertEquals("Rosa", storage.user!!.firstName)
        driver.launch(HomeActivity::class.java)
        // Switching to the Today tab and back to Profile must show the new full name, first name
        // then last name.
        driver.click("menu_today")
        profileTab()
        driver.waitUntil(what = "new name") { "Rosa Hale" in driver.texts() }
    }

    @Test
    fun changePassword() {
        val email = AccountsAccess.newAccount(backend, "Owen", "Pratt", "old-pass")
        signedIn(email, "old-pass")
        val oldToken = storage.token
        menu()
        driver.click("buttonChangePassword")
        driver.waitUntil(what = "change password") { driver.current is ChangePasswordActivity }
        driver.type("oldPassEditText", "old-pass")
        driver.type("newPassEditText", "new-pass")
        // The change button stays disabled while the confirmation field is still empty.
        assertFalse(driver.view("changePasswordButton")!!.isEnabled)
        driver.type("newConfirmPassEditText", "new-pass")
        driver.click("changePasswordButton")
        toast(string(R.string.message_password_changed_success))
        driver.waitUntil(what = "screen closed") { driver.current is ProfileMenuActivity }
        // A successful change replaces the stored token.
        assertNotEquals(oldToken, storage.token)

        // Clearing the token and user signs out locally; signing in again with the new password
        // must succeed and store the same user.
        storage.removeToken()
        storage.removeUser()
        driver.launch(HomeActivity::class.java)
        signIn(email, "new-pass")
        assertEquals("Owen", storage.user!!.firstName)
    }

    @Test
    fun donationHistoryRows() {
        signedIn(BSP_EMAIL, BSP_PASSWORD)
        menu()
        driver.click("buttonDonationHistory")
        driver.waitUntil(what = "donations") { "$50.00" in driver.texts() }
        // The expected label is the date three days before today in the default time zone, written
        // as short month, day of month, then weekday in US English.
        val date = SimpleDateFormat("MMM d, EEEE", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time)
        val row = rows("donationRecyclerView").first()
        assertEquals(listOf(date, "$50.00"), listOf(R.id.date, R.id.amountTextView).map {
            row.findViewById<android.widget.TextView>(it).text.toString()
        })
        // The second amount only has to appear somewhere on the screen, not in a given row.
        assertTrue("$24.99" in driver.texts())
    }

    /**
     * Firebase messaging is instrumented so the TopicsStandIn shadow applies to it; the test reads
     * TopicsStandIn.topics to see subscriptions.
     */
    @Test
    @Config(instrumentedPackages = ["com.google.firebase.messaging"], shadows = [TopicsStandIn::class])
    fun notificationSettings() {
        signedIn(USER_EMAIL, USER_PASSWORD)
        // The launcher subscribes the ministry topic while its setting is on (the default).
        driver.launchApp()
        driver.waitUntil(what = "Home, subscribed") { driver.current is HomeActivity && "MinistryUpdates" in TopicsStandIn.topics }
        menu()
        driver.click("buttonNotifications")
        // A signed-in ordinary account sees the article and broadcast groups, but not the partner
        // group.
        driver.waitUntil(what = "notifications") { "NEW ARTICLE" in driver.texts() }
        assertTrue("TODAY'S BROADCAST" in driver.texts())
        assertFalse("PARTNER PREVIEW" in driver.texts())
        rotate()
        // No wait is used here, so the items must already be on screen right after recreation.
        assertTrue("NEW ARTICLE" in driver.texts())

        // Turning resources off removes its group from the list and clears
        // Settings.resourcesUpdates. Turning ministry updates off as well leaves no group at all,
        // shows the empty text and removes the topic subscription.
        driver.click("resourcesSwitch")
        driver.waitUntil(what = "without resources") { "NEW ARTICLE" !in driver.texts() }
        assertFalse(Settings.resourcesUpdates)
        driver.click("ministryUpdatedSwitch")
        driver.waitUntil(what = "empty list") { string(R.string.no_recent_notifications) in driver.texts() }
        assertFalse(Settings.ministryUpdatesNotifications)
        assertFalse("MinistryUpdates" in TopicsStandIn.topics)
        // A fresh screen reads the switch from Settings, so it must still be off.
        driver.launch(NotificationSettingsActivity::class.java)
        assertFalse(driver.viewAs<CompoundButton>("resourcesSwitch").isChecked)

        driver.click("resourcesSwitch")
        driver.waitUntil(what = "resources again") { "NEW ARTICLE" in driver.texts() }
        // A notification row links to an article, which opens in ArticleDetailFragment inside
        // Home.
        rows("notificationsRecyclerView").first().performClick()
        driver.waitUntil(what = "article link at Home") {
            driver.current is HomeActivity && driver.describe().contains("ArticleDetailFragment")
        }
    }
}
