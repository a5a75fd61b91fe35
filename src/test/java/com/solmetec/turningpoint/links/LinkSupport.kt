package com.solmetec.turningpoint.links

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.testing.AppDriver
import com.solmetec.turningpoint.testing.AppTest
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers of the link, notification and takeover tests. */

/** Sends `url` as the system delivers a link: ACTION_VIEW, resolved through the manifest. */
fun AppDriver.openLink(url: String): HomeActivity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(url))) as HomeActivity

/** The fragment shown on top in Home's container (a detail over its tab, or the tab). */
val HomeActivity.shown: Fragment? get() = supportFragmentManager.findFragmentById(R.id.homeContainer)

val HomeActivity.readViewModel: ReadViewModel
    get() = ViewModelProviders.of(this, viewModelFactory).get(ReadViewModel::class.java)

val HomeActivity.player: PlayerFragment?
    get() = supportFragmentManager.findFragmentByTag("PlayerFragment") as PlayerFragment?

/** The id of the item the open player was launched with. */
val PlayerFragment.itemId: String? get() = requireArguments().getParcelable<MediaItem>("extra.mediaItem")?.id

/**
 * Like AppDriver.waitUntil, but also moves the main looper's clock on, so that the app's delayed
 * posts (BaseActivity reads a notification 300 ms after onCreate) run.
 */
fun AppDriver.waitFor(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        follow()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what on ${describe()}")
        Thread.sleep(25)
    }
}

/** Starts each test with no stored session or push token (the stored values outlive a test). */
abstract class LinkTest : AppTest() {
    @Before
    fun noSession() {
        storage.token = null
        storage.user = null
        storage.webToken = null
        storage.firebaseToken = null
        storage.enableGuestSession(false)
    }
}
