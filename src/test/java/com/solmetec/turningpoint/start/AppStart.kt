package com.solmetec.turningpoint.start

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import com.google.firebase.messaging.RemoteMessage
import com.solmetec.turningpoint.features.authentication.FingerprintStandIn
import com.solmetec.turningpoint.features.authentication.KeyStoreStandIn
import com.solmetec.turningpoint.features.home.ShadowLocationServices
import com.solmetec.turningpoint.features.home.profile.TopicsStandIn
import com.solmetec.turningpoint.messaging.MessagingService
import com.solmetec.turningpoint.media.MediaHost
import com.solmetec.turningpoint.media.PacedAudioTrack
import com.solmetec.turningpoint.media.runFor
import com.solmetec.turningpoint.testing.AppDriver
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Socket

/**
 * Starts the app under Robolectric, its host here, the way a tap on its icon does: the manifest's
 * LAUNCHER activity with the app's own Application. It keeps the looper running, prints each screen
 * that opens (and each toast) and saves a screenshot of it under target/screens/. Not a test: the README's start
 * command runs it through its main().
 *
 * Steps to take, separated by ';' in -Dstart.steps, each one of:
 *   click:<id>  type:<id>=<text>  wait:<seconds>  back  restart  link:<uri>
 *   push:<key>=<value>&...  (a push message handed to MessagingService as Firebase hands it; title and
 *                            body make its notification payload, the other keys are its data)
 *   tap                     (the latest notification in the tray)
 *   tray:<key>=<value>&...  (the launcher started from a tray notification carrying these extras)
 *   allow / deny            (the answer to the latest permission request, on the system's dialog)
 *   finger                  (a recognised finger on the sensor, for the open fingerprint prompt)
 *   fix:<lat>,<long>        (a location fix from the device's GPS)
 *   dialog:<button text>    (a button of the open dialog, such as a confirmation's)
 *   text:<shown text>       (the view showing that text, or its nearest clickable ancestor: a list row, a tab)
 *   menu:<item title>       (that item of the open popup menu)
 *   action:<title>          (that action of the latest notification that has it, such as the player's pause)
 *   network:wifi|mobile|none (the active network, with the system's connectivity broadcast)
 *   pull:<id>               (a pull to refresh on that SwipeRefreshLayout)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = ["com.google.firebase.messaging"],
    shadows = [PacedAudioTrack::class, FingerprintStandIn::class, ShadowLocationServices::class, TopicsStandIn::class])
class AppStart {

    private val driver = AppDriver()
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0
    private var last = ""
    private var toasts = 0
    private var left = 0
    private var asked: ShadowActivity.PermissionsRequest? = null
    private var prompt: FingerprintStandIn.Request? = null

    @Test
    fun start() {
        // the host's stand-ins for playback and downloads (player binding, MP3 decoder, network),
        // the device's: a finger enrolled on the sensor, the AndroidKeyStore (and, by @Config, the
        // fingerprint prompt, Play services' location and Firebase's topics)
        MediaHost.install()
        Shadow.extract<ShadowBiometricManager>(driver.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        KeyStoreStandIn.install()
        driver.launchApp()
        show()
        settle()
        for (step in (System.getProperty("start.steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // a step that finds nothing to act on says so, and the run goes on
            try { when (verb) {
                "click" -> driver.click(arg)
                "type" -> arg.split('=', limit = 2).let { driver.type(it[0], it.getOrElse(1) { "" }) }
                "wait" -> driver.runFor((arg.toDouble() * 1000).toLong())
                "back" -> driver.back()
                "restart" -> driver.launchApp()
                "link" -> driver.launch(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                "push" -> push(arg)
                "tap" -> notifications().lastOrNull()?.let { driver.launch(shadowOf(it.contentIntent).savedIntent) }
                "tray" -> driver.launchApp(extras(arg))
                "allow", "deny" -> if (!driver.answerPermissions(verb == "allow")) println("  no permission request")
                "finger" -> FingerprintStandIn.touch()
                "fix" -> arg.split(',').map { it.trim().toDouble() }.let { driver.fix(it[0], it[1]) }
                "dialog" -> press(arg)
                "text" -> driver.tapText(arg)
                "menu" -> if (!driver.pickMenu { it.title.toString().equals(arg, ignoreCase = true) }) println("  no menu item $arg")
                "action" -> notifications().reversed().flatMap { it.actions?.toList() ?: emptyList() }
                    .firstOrNull { it.title.toString().equals(arg, ignoreCase = true) }?.actionIntent?.send() ?: println("  no notification action $arg")
                "network" -> when (arg) {
                    "wifi" -> MediaHost.network(ConnectivityManager.TYPE_WIFI)
                    "mobile" -> MediaHost.network(ConnectivityManager.TYPE_MOBILE)
                    else -> MediaHost.offline()
                }
                "pull" -> driver.pull(arg)
                else -> println("unknown step $step")
            } } catch (e: AssertionError) { println("  " + e.message) }
            // the work the step posted runs, until the screen holds still, before its screen is printed
            var before: Any? = null
            for (tick in 1..8) {
                driver.runFor(250)
                val now = driver.describe() to driver.texts()
                if (now == before) break
                before = now
            }
            show(force = true)
            settle()
        }
    }

    /** `<key>=<value>&...` as a Bundle of strings, into `into` (whose given keys the step's keys override). */
    private fun extras(arg: String, into: Bundle = Bundle()) = into.apply {
        arg.split('&').filter { it.isNotEmpty() }
            .forEach { it.split('=', limit = 2).let { kv -> putString(kv[0], kv.getOrElse(1) { "" }) } }
    }

    /** Presses the open dialog's button that reads `text` (in any case). */
    private fun press(text: String) {
        driver.dialogs().flatMap { buttons(it.window!!.decorView) }
            .firstOrNull { it.isShown && it.text.toString().equals(text, ignoreCase = true) }
            ?.performClick() ?: println("  no dialog button $text")
    }

    private fun buttons(view: android.view.View): List<Button> = when (view) {
        is Button -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun notifications() =
        shadowOf(driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun push(arg: String) {
        val message = extras(arg, Bundle().apply { putString("google.message_id", "0:" + System.currentTimeMillis()) })
        // title and body are the notification payload, as Firebase's keys carry it
        listOf("title", "body").filter { message.containsKey(it) }.forEach {
            message.putString("gcm.notification.$it", message.getString(it))
            message.remove(it)
            message.putString("gcm.n.e", "1")
        }
        val before = notifications().size
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(message))
        notifications().drop(before).forEach {
            println("  notification: " + it.extras.getString(Notification.EXTRA_TITLE) + " | " + it.extras.getString(Notification.EXTRA_TEXT))
        }
    }

    /** Runs the app for a few seconds, printing each new screen. */
    private fun settle() {
        val end = System.currentTimeMillis() + (System.getProperty("start.settle")?.toLong() ?: 5000)
        while (System.currentTimeMillis() < end) {
            driver.runFor(250)
            MediaHost.finishPendingDownloads()
            show()
            driver.current?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !== asked }?.let {
                asked = it
                println("  asks for: " + it.requestedPermissions.joinToString() + " (allow or deny)")
            }
            if (FingerprintStandIn.pending != prompt) {
                prompt = FingerprintStandIn.pending
                if (prompt != null) println("  fingerprint prompt open (finger)")
            }
            // the intents that leave the app (browser, share sheet), as they go
            driver.external.drop(left).also { left = driver.external.size }.forEach { println("  left the app: $it") }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                println("  toast: " + ShadowToast.getTextOfLatestToast())
            }
        }
    }

    private fun show(force: Boolean = false) {
        val now = driver.describe()
        if (now == last && !force) return
        last = now
        println("screen: $now")
        println("  shows: " + driver.texts().take(25).joinToString(" | "))
        val file = File(screens, "%02d-%s.png".format(++shot, now.substringBefore(' ')))
        driver.screenshot(file)
        println("  screenshot: ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            if (System.getProperty("tp.api.base") == null && runCatching { Socket("127.0.0.1", 8089).close() }.isSuccess) {
                // The backend stand-in's default port answers: point the app at it.
                System.setProperty("tp.api.base", "http://127.0.0.1:8089/mobileapp/")
                System.setProperty("tp.web.base", "http://127.0.0.1:8089/")
            }
            println("API: " + (System.getProperty("tp.api.base") ?: "production default"))
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
