/*
 * A muted, looping preview player around one ExoPlayer instance built from the injected context
 * when the object is created. previewPlay picks an HLS or progressive source for a URL, prepares
 * it, starts playback and stores a callback that runs whenever the player reaches READY. resume
 * and pause toggle playWhenReady, switchMute sets the volume, and releasePlayer stops and releases
 * the player, which cannot play again afterwards.
 */
package com.solmetec.turningpoint.media

import android.content.Context
import android.net.Uri

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.injections.AppContext
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import javax.inject.Inject

class PreviewPlayer @Inject constructor(@AppContext val context: Context) {

    private val exoPlayer: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()

    private val playerListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // This fires on every change to READY, including after rebuffering, so the
                // callback can run more than once for one URL.
                Player.STATE_READY -> readyCallback?.invoke(exoPlayer)
            }
        }
    }

    /**
     * Preview playback starts muted and repeats the single item endlessly.
     */
    init {
        exoPlayer.volume = 0F
        exoPlayer.addListener(playerListener)
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
    }

    /**
     * Replaced on each previewPlay call; only the most recent callback receives READY events.
     */
    private var readyCallback: ((Player) -> Unit)? = null

    fun previewPlay(isLiveBroadCast: Boolean, url: String, readyCallback: (Player) -> Unit) {
        this.readyCallback = readyCallback

        val userAgent = Util.getUserAgent(/* context= */ context, context.getString(R.string.app_name))

        // HLS is chosen when isLiveBroadCast is true or the URL contains "m3u8". For example,
        // ".../index.m3u8" gives HLS and ".../clip.mp4" gives a progressive source.
        val mediaSource = if (isLiveBroadCast || url.contains("m3u8")) {
            HlsMediaSource.Factory(DefaultDataSourceFactory(context, userAgent))
                .setExtractorFactory(DefaultHlsExtractorFactory())
                .createMediaSource(Uri.parse(url))
        } else {
            ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, userAgent))
                .setExtractorsFactory(DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(url))
        }

        exoPlayer.prepare(mediaSource)
        exoPlayer.playWhenReady = true
    }

    fun resume() {
        exoPlayer.playWhenReady = true
    }

    fun pause() {
        exoPlayer.playWhenReady = false
    }

    fun stop() {
        // Passing true also clears the prepared source, so resume alone cannot restart playback;
        // previewPlay has to be called again.
        exoPlayer.stop(true)
    }

    fun releasePlayer() {
        stop()
        exoPlayer.release()
    }

    fun switchMute(isMute: Boolean) {
        // Unmuting always restores full volume, 1, not any earlier level.
        exoPlayer.volume = if (isMute) 0F else 1F
    }
}
