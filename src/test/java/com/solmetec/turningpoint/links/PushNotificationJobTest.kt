/*
 * Checks MessagingService and Home's handling of notification data: a received RemoteMessage is
 * posted as a notification, and a tap opens the message's target. A tap is either the
 * notification's content intent or a Home launch intent carrying an "app_notification" Bundle,
 * built by the bundle and tap helpers from string pairs. The mapping tests show type and id
 * picking the content, google.message_id serving as the id when id is absent, and a type-less url
 * going to the app or the browser. The last two tests start from the launcher with the same
 * extras, once with a guest session and once through Login.
 */
package com.solmetec.turningpoint.links

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.home.watch.WatchFragment
import com.solmetec.turningpoint.messaging.MessagingService
import com.solmetec.turningpoint.models.Series
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** A push message handed to MessagingService becomes a notification whose tap opens its target. */
class PushNotificationJobTest : LinkTest() {

    /**
     * Only string values are stored, the form in which message data arrives here.
     */
    private fun bundle(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

    /** Home started by a tapped notification carrying `extras` as the message's data. */
    private fun tap(vararg extras: Pair<String, String>): HomeActivity =
        driver.launch(HomeActivity.getLaunchIntent(driver.app).putExtra("app_notification", bundle(*extras))) as HomeActivity

    @Test
    fun messageBecomesANotificationWhoseTapPlaysItsMedia() {
        // As Firebase hands a received message over: a RemoteMessage made from the message's Bundle.
        val message = RemoteMessage(bundle("gcm.n.e" to "1", "gcm.notification.title" to "New episode",
            "gcm.notification.body" to "A Word for the Weary", "google.message_id" to "0:1", "type" to "audio", "id" to "104"))
        val service = Robolectric.setupService(MessagingService::class.java)
        // The service is called directly with the message, outside any real delivery.
        service.onMessageReceived(message)
        // a later message gets a notification of its own, on the same channel
        ShadowSystemClock.advanceBy(Duration.ofMillis(10))
        service.onMessageReceived(RemoteMessage(bundle("gcm.n.e" to "1", "gcm.notification.title" to "New article",
            "gcm.notification.body" to "Hope", "google.message_id" to "0:3", "type" to "article", "id" to "402")))

        val manager = driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Two posted messages share one channel, so exactly one channel must exist.
        assertEquals(1, manager.notificationChannels.size)
        // single fails if no notification or more than one has this title, so it also proves the
        // first message was posted exactly once.
        val notification = shadowOf(manager).allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "New episode" }
        assertEquals("New episode", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A Word for the Weary", notification.extras.getString(Notification.EXTRA_TEXT))

        // The PendingIntent's saved intent is launched as the system would launch it on a tap.
        val home = driver.launch(shadowOf(notification.contentIntent).savedIntent) as HomeActivity
        driver.waitFor("media playing") { home.player?.itemId == "104" }
    }

    @Test
    fun messageWithoutNotificationPayloadPostsNothing() {
        // Only type and id, without the gcm notification keys used above: the service must post
        // nothing.
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(bundle("type" to "audio", "id" to "104")))
        val manager = driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    // ---- the notification-extras mapping ----

    @Test
    fun typeAndIdOpenTheContentThroughTheDeepLink() {
        // The news type opens the article detail, the same as the news deep link.
        val home = tap("type" to "news", "id" to "452")
        driver.waitFor("news") { home.readViewModel.selectedArticleItem.value?.id == "452" }
        assertEquals(ArticleDetailFragment::class.java, home.shown?.javaClass)

        // The second tap reaches the Home already open, which must switch to the devotion.
        tap("type" to "daily_devotional", "id" to "304")
        driver.waitFor("devotion") { home.shown is DevotionDetailFragment }
        assertEquals("304", home.readViewModel.selectedDevotionItem.value?.id)
    }

    @Test
    fun withoutIdTheMessageIdIsTheId() {
        // There is no id key, so the google.message_id value 211 must become the series id.
        val home = tap("type" to "tv_series", "google.message_id" to "211")
        driver.waitFor("series") {
            (home.shown as? SeriesDetailFragment)?.arguments?.getParcelable<Series>("extra.series")?.id == "211"
        }
    }

    @Test
    fun aUrlWithoutTypeIsAnExternalUrl() {
        // The stored web token is what gets appended to browser URLs below.
        storage.webToken = "web-token-1"
        // gcm.notification.url wins over url; an app-scheme URL is routed in the app.
        val home = tap("url" to "https://elsewhere.example/a", "gcm.notification.url" to "turningpoint://watch")
        driver.waitFor("watch tab") { home.shown is WatchFragment }

        // Any other URL opens the browser with the web token.
        tap("gcm.notification.url" to "https://elsewhere.example/page")
        // The token is added as a mobile_token query parameter to the page URL the message named.
        val browser = Uri.parse("https://elsewhere.example/page?mobile_token=web-token-1")
        driver.waitFor("browser") { driver.external.any { it.data == browser } }
    }

    // ---- a tray notification starting the app from the launcher ----

    @Test
    fun trayExtrasReachHomeThroughTheLauncher() {
        // A guest session lets the launcher go straight to Home, unlike the next test, where the
        // session LinkTest cleared leads to Login.
        storage.enableGuestSession(true)
        driver.launchApp(bundle("type" to "article", "id" to "402", "google.message_id" to "0:2"))
        driver.waitFor("article") { (driver.current as? HomeActivity)?.shown is ArticleDetailFragment }
        assertEquals("402", (driver.current as HomeActivity).readViewModel.selectedArticleItem.value?.id)
    }

    @Test
    fun trayExtrasReachHomeThroughLogin() {
        // LinkTest leaves no session, so the app shows Login before Home.
        driver.launchApp(bundle("type" to "radio_series", "id" to "201"))
        driver.waitFor("Login") { driver.current is com.solmetec.turningpoint.features.authentication.LoginActivity }
        driver.type("emailTextInputLayout", USER_EMAIL)
        driver.type("passwordTextInputLayout", USER_PASSWORD)
        driver.click("loginButton")
        // The series extras must survive the Login screen and reach Home after sign-in.
        driver.waitFor("series") {
            ((driver.current as? HomeActivity)?.shown as? SeriesDetailFragment)
                ?.arguments?.getParcelable<Series>("extra.series")?.id == "201"
        }
    }
}
