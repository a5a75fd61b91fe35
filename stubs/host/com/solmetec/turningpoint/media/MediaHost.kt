// Stand-in for the devices and system services Robolectric lacks for playback and downloads; the start and the tests install it.
package com.solmetec.turningpoint.media

import android.app.Application
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.testing.AppDriver
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkInfo
import javazoom.jl.decoder.Bitstream
import javazoom.jl.decoder.Decoder
import javazoom.jl.decoder.SampleBuffer
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer

/**
 * Host stand-ins for the media and download tests (and the start), for devices Robolectric lacks:
 * - binding PlayerService hands back the real service's binder (Robolectric's bindService has none);
 * - an MP3 decoder (JLayer's, through Robolectric's codec shadows; the WAV streams need none);
 * - the active network (Wi-Fi or mobile data) through Robolectric's connectivity shadow;
 * - animations off (the developer setting a test device has);
 * - the download service: fetches what a DownloadManager request asks for into its destination,
 *   marks it done and sends the system's DOWNLOAD_COMPLETE.
 */
object MediaHost {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The app's static stores (database, Paper book, download queue) outlive a test in this JVM: empties them. */
    fun reset() {
        Thread { com.solmetec.turningpoint.storage.AppDatabase.database.clearAllTables() }.apply { start(); join() }
        io.paperdb.Paper.book().destroy()
        com.solmetec.turningpoint.features.download.DownloadHelper.allDownloadingMediaItems().toList()
            .forEach { com.solmetec.turningpoint.features.download.DownloadHelper.removeDownload(it, app) }
    }

    fun install() {
        reset()
        val intent = Intent(app, PlayerService::class.java)
        val service = Robolectric.buildService(PlayerService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, PlayerService::class.java), service.onBind(intent))
        val format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.mp3.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
            .build())
        ShadowMediaCodec.addDecoder("host.mp3.decoder", ShadowMediaCodec.CodecConfig(8192, 8192, Mp3Frames::decode))
        network(ConnectivityManager.TYPE_WIFI)
        // animations off, as on a test device (the host's clock runs, so list animations would run)
        android.animation.ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
    }

    /** Makes the given network type the active one and sends the system's connectivity broadcast. */
    fun network(type: Int) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun offline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private val downloadManager get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /** The download requests enqueued so far, by id. */
    fun downloads(): Map<Long, DownloadManager.Request> {
        val shadow = shadowOf(downloadManager)
        return (0L..shadow.requestCount + 50L).mapNotNull { id -> shadow.getRequest(id)?.let { id to it } }.toMap()
    }

    /** Completes (or fails) a download as the download service would. */
    fun finishDownload(id: Long, fail: Boolean = false) {
        val request = shadowOf(downloadManager).getRequest(id)
        val shadowRequest = shadowOf(request)
        if (!fail) {
            val dest = File(android.net.Uri.parse(shadowRequest.destination.toString()).path!!)
            dest.parentFile?.mkdirs()
            URL(shadowRequest.uri.toString()).openStream().use { input -> dest.outputStream().use { input.copyTo(it) } }
        }
        shadowRequest.setStatus(if (fail) DownloadManager.STATUS_FAILED else DownloadManager.STATUS_SUCCESSFUL)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    /** Completes every download still pending, as the download service would (for the start). */
    fun finishPendingDownloads() {
        downloads().filter { shadowOf(it.value).status != DownloadManager.STATUS_SUCCESSFUL && shadowOf(it.value).status != DownloadManager.STATUS_FAILED }
            .keys.forEach { finishDownload(it) }
    }

    /** Home as a guest, on the given bottom tab. */
    fun home(driver: AppDriver, tab: String): HomeActivity {
        com.solmetec.turningpoint.storage.PreferenceStorage().enableGuestSession(true)
        driver.launchApp()
        driver.waitUntil(what = "Home") { driver.current is HomeActivity }
        val home = driver.current as HomeActivity
        home.bottomNavigationView.selectedItemId = driver.idOf(tab)
        driver.follow()
        return home
    }

    /** Home as a guest, then the Listen header's play: returns once the player plays. */
    fun playFromListen(driver: AppDriver): HomeActivity {
        val home = home(driver, "menu_listen")
        driver.runUntil("Listen header") { driver.view("fabPlayIcon")?.isShown == true }
        driver.click("fabPlayIcon")
        driver.runUntil("playing") { home.playerManager.status() == PlayerStatus.PLAYING }
        return home
    }
}

/**
 * The MP3 codec's work: each input buffer (one MP3 frame, as ExoPlayer's extractor hands it) decoded
 * by JLayer into 16-bit little-endian PCM at the stream's own rate and channels. One Bitstream reads
 * the frames as they arrive, so the decoder keeps its state (bit reservoir, overlap) from frame to frame.
 */
private object Mp3Frames {
    private var data = ByteArray(0)
    private var read = 0
    private val arrived = object : InputStream() {
        override fun read(): Int = if (read < data.size) data[read++].toInt() and 0xff else -1
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (read >= data.size) return -1
            val n = minOf(len, data.size - read)
            System.arraycopy(data, read, b, off, n)
            read += n
            return n
        }
        override fun available() = data.size - read
    }
    private var bitstream: Bitstream? = null
    private var decoder = Decoder()
    private var format: Pair<Int, Int>? = null

    @Synchronized
    fun decode(input: ByteBuffer, output: ByteBuffer) {
        if (!input.hasRemaining()) return
        data = data.copyOfRange(read, data.size) + ByteArray(input.remaining()).also { input.get(it) }
        read = 0
        val stream = bitstream ?: Bitstream(arrived).also { bitstream = it }
        val header = stream.readFrame() ?: return
        // a stream of another rate or channel mode gets a decoder of its own
        if (format != header.frequency() to header.mode()) { decoder = Decoder(); format = header.frequency() to header.mode() }
        val samples = decoder.decodeFrame(header, stream) as SampleBuffer
        stream.closeFrame()
        for (i in 0 until samples.bufferLength) {
            val sample = samples.buffer[i].toInt()
            output.put(sample.toByte()).put((sample shr 8).toByte())
        }
    }
}

/** Lets the app run for real time while the host's clock moves with it (delayed work, the player). */
fun AppDriver.runFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) step()
    follow()
}

/** Like waitUntil, but the host's clock moves with real time, so delayed work and players run. */
fun AppDriver.runUntil(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what on ${describe()}")
        step()
    }
}

private fun AppDriver.step() {
    follow()
    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20))
    follow()
    Thread.sleep(20)
}
