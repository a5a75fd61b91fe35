package com.solmetec.turningpoint.links

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.dialog.TakeoverDialog
import com.solmetec.turningpoint.features.common.TpWebViewClient
import com.solmetec.turningpoint.features.common.WebViewListener
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.utilities.Installation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The takeover page in its full-screen dialog. Robolectric's WebView neither fetches nor runs
 * scripts, so the page's part (its navigations, its page events) is played through the WebView's
 * client as the WebView would call it, and the app's answer is read from the evaluated JavaScript.
 */
class TakeoverJobTest : LinkTest() {

    /**
     * A main-frame GET with a gesture, no redirect and no headers: the shape of a link tapped in
     * the page.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Being a getter, it reads the backend's web base at each use.
     */
    private val pageUrl get() = backend.webBase() + "takeover"

    private fun openTakeover(url: String = pageUrl): WebView {
        val home = driver.openLink("turningpoint://web?url=" + Uri.encode(url))
        val dialog = home.supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name) as TakeoverDialog
        // The dialog must already be showing when openLink returns, with no waiting.
        assertTrue(dialog.dialog!!.isShowing)
        return dialog.requireView().findViewById(R.id.webView)
    }

    /** The page navigates to `url`, as a tap on a link in it does. */
    private fun WebView.follow(url: String): Boolean =
        shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, request(url)).also { driver.follow() }

    /**
     * Null until the app evaluates a script; the shadow keeps only the latest one.
     */
    private val WebView.answer: String? get() = shadowOf(this).lastEvaluatedJavascript

    /**
     * Sets the app's notification permission in the shadow NotificationManager.
     */
    private fun notificationsEnabled(on: Boolean) =
        shadowOf(driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(on)

    /**
     * singleOrNull gives null both when this device has no registration and when it has more than
     * one.
     */
    private fun registration() = backend.store().registrations().singleOrNull { it.deviceId == Installation.id(driver.app) }

    @Test
    fun pageRegistersTheStoredPushTokenAndIsAnswered() {
        signIn(USER_EMAIL, USER_PASSWORD)
        storage.firebaseToken = "push-token-1"
        // The page's mobiapp path segment becomes mobiapp-andrd and the web token from signIn is
        // appended: .../mobiapp/takeover loads as .../mobiapp-andrd/takeover?mobile_token=
        // followed by the token.
        val web = openTakeover(backend.webBase() + "mobiapp/takeover")
        assertEquals(backend.webBase() + "mobiapp-andrd/takeover?mobile_token=" + storage.webToken, shadowOf(web).lastLoadedUrl)
        assertEquals(Installation.id(driver.app), shadowOf(web).lastAdditionalHttpHeaders["Android-Device-ID"])

        // The preferred_notification_time value must end up as the registration's preferred time.
        web.follow("turningpoint://register_notification_token?preferred_notification_time=morning")
        driver.waitFor("answer") { web.answer != null }
        // Success is reported back to the page by evaluating
        // registerNotificationTokenSuccess(true).
        assertEquals("javascript:registerNotificationTokenSuccess(true);", web.answer)
        assertEquals("push-token-1", registration()?.notificationToken)
        assertEquals("morning", registration()?.preferredTime)
    }

    @Test
    fun loadingViewShowsWhileThePageLoadsAndCloseDismisses() {
        val web = openTakeover()
        // The page events are called on the client by hand, and the loading view must follow them.
        shadowOf(web).webViewClient.onPageStarted(web, pageUrl, null)
        assertEquals(View.VISIBLE, driver.view("loadingView")!!.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, pageUrl)
        assertEquals(View.GONE, driver.view("loadingView")!!.visibility)

        // A rotation recreates Home and the dialog, which loads the same page again.
        driver.current!!.recreate()
        // follow lets the driver pick up the recreated Home before it is read as current.
        driver.follow()
        val restored = (driver.current as HomeActivity).supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name) as TakeoverDialog
        // The recreated dialog must load the same URL the first one showed.
        assertEquals(pageUrl, shadowOf(restored.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        driver.click("btnClose")
        assertNull((driver.current as HomeActivity).supportFragmentManager.findFragmentByTag(TakeoverDialog::class.java.name))
    }

    @Test
    fun withNotificationsOffDenyStillRegistersAndAnswersFalse() {
        storage.firebaseToken = "push-token-2"
        // With notifications off the app asks the user first, and the test answers with the deny
        // button.
        notificationsEnabled(false)
        val web = openTakeover()
        web.follow("turningpoint://register_notification_token")
        driver.click("tvDeny")
        driver.waitFor("answer") { web.answer != null }
        assertEquals("javascript:registerNotificationTokenSuccess(false);", web.answer)
        assertEquals("push-token-2", registration()?.notificationToken)
        // The link carried no preferred time, so the registration stores an empty one.
        assertEquals("", registration()?.preferredTime)
    }

    @Test
    fun withNotificationsOffOkOpensTheNotificationSettings() {
        storage.firebaseToken = "push-token-3"
        notificationsEnabled(false)
        val web = openTakeover()
        web.follow("turningpoint://register_notification_token?preferred_notification_time=late")
        // OK leads to the system's notification settings for this package instead of registering.
        driver.click("tvOk")
        val settings = driver.external.last()
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(driver.app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
        // Within this wait the OK path neither registers the "late" time nor answers the page.
        driver.run(300)
        assertTrue(backend.store().registrations().none { it.preferredTime == "late" })
        assertNull(web.answer)
    }

    @Test
    fun failedRegistrationIsAnsweredFalse() {
        // No push token stored: the server refuses the registration.
        val web = openTakeover()
        web.follow("turningpoint://register_notification_token?preferred_notification_time=noon")
        driver.waitFor("answer") { web.answer != null }
        assertEquals("javascript:registerNotificationTokenSuccess(false);", web.answer)
        assertTrue(backend.store().registrations().none { it.preferredTime == "noon" })
    }

    // ---- the link rules of the page's WebView ----

    private fun client(): Pair<TpWebViewClient, WebView> {
        // Home is opened only to give the client its context; the WebView is a new one, not the
        // dialog's.
        val home = driver.openLink("turningpoint://today")
        return TpWebViewClient(home) to WebView(home)
    }

    @Test
    fun appSchemeLinksAreRoutedAndTheTokenLinkGoesToTheListener() {
        val (client, web) = client()
        val times = mutableListOf<String>()
        client.listner = object : WebViewListener {
            override fun onPageStarted(view: WebView?, url: String?) {}
            override fun onPageFinished(view: WebView?, url: String?) {}
            override fun onRegisterFirebaseToken(preferredNotificationTime: String) { times += preferredNotificationTime }
        }
        // Both token links are consumed (true) and reach the listener; the one without a time
        // arrives as an empty string.
        assertTrue(client.shouldOverrideUrlLoading(web, request("turningpoint://register_notification_token?preferred_notification_time=evening")))
        assertTrue(client.shouldOverrideUrlLoading(web, request("turningpoint://register_notification_token")))
        assertEquals(listOf("evening", ""), times)

        assertTrue(client.shouldOverrideUrlLoading(web, request("turningpoint://listen")))
        // Any other app-scheme link is started as an ACTION_VIEW intent with the same uri, and the
        // WebView loads nothing.
        val routed = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, routed.action)
        assertEquals(Uri.parse("turningpoint://listen"), routed.data)
        assertNull(shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun listedHostsStayInTheWebViewAndLoadOnce() {
        val (client, web) = client()
        val url = backend.webBase() + "next-page"
        // True: the client has loaded it itself (with the device id), so the WebView must not load it again.
        assertTrue(client.shouldOverrideUrlLoading(web, request(url)))
        // The client loads the URL itself and adds the device-id header.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(Installation.id(driver.app), shadowOf(web).lastAdditionalHttpHeaders["Android-Device-ID"])
        // A listed host starts no activity.
        assertNull(shadowOf(driver.app).nextStartedActivity)
    }

    @Test
    fun otherHostsOpenTheBrowser() {
        val (client, web) = client()
        // An unlisted host goes to the browser with its mobiapp segment rewritten, as the takeover
        // page is: /mobiapp/donate becomes /mobiapp-andrd/donate.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://give.example/mobiapp/donate")))
        val browser = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://give.example/mobiapp-andrd/donate"), browser.data)
        assertNull(shadowOf(web).lastLoadedUrl)
    }
}
