/*
 * A bound Android service that owns one ExoPlayer instance, plays a single media item with it, and
 * keeps a media notification in sync so playback can run in the foreground. onCreate builds the
 * player and then the notification manager. Clients bind through LocalBinder, register one
 * PlayerServiceEventListener and call setMediaData to prepare and start playback. Player state
 * changes arrive in onPlayerStateChanged, which updates isPlaying, moves the service into or out
 * of the foreground and forwards the event to the listener. The notification reads its title, text
 * and icon from the item and cover last passed to setMediaData.
 */
package com.solmetec.turningpoint.media

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.getActiveNotification
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.models.MediaItem
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util

class PlayerService : Service(), Player.EventListener {

    /**
     * Every onBind returns this same binder, which hands the service instance to clients in the
     * same process.
     */
    private val binder = LocalBinder()
    /**
     * Assigned in onCreate only after initializePlayer, so the player already exists when it is
     * attached.
     */
    private lateinit var playerNotificationManager: PlayerNotificationManager

    /**
     * Assigned only by setMediaData, and the description adapter reads its title and description.
     */
    private lateinit var mediaItem: MediaItem
    /**
     * Set in initializePlayer; mediaSourceFrom needs it, so setMediaData works only after onCreate
     * has run.
     */
    private lateinit var dataSourceFactory: DataSource.Factory
    var trackSelector: DefaultTrackSelector? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Read once, when initializePlayer builds the player, so assigning a new value after onCreate
     * does not reach the existing player.
     */
    var loadControl: DefaultLoadControl = DefaultLoadControl()
    /**
     * Holds at most one listener; each call to addPlayerServiceEventListener replaces the previous
     * one.
     */
    private var playerServiceEventListener: PlayerServiceEventListener? = null

    private var bitmap: Bitmap? = null

    /**
     * True only in STATE_READY with playWhenReady set; every other state resets it to false.
     */
    var isPlaying = false
        private set

    override fun onCreate() {
        super.onCreate()

        // Must come before the notification manager is set up, because
        // attachPlayerWithNotification passes this player to it.
        initializePlayer()

        // The notification id 1 has to match the id that onPlayerStateChanged uses with
        // getActiveNotification and startForeground.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
            this,
            "player_channel_id",
            R.string.app_name,
            1,
            mediaDescriptionAdapter,
            notificationListener)
        // The notification shows play/pause and stop buttons and no previous/next buttons.
        playerNotificationManager.setUseNavigationActions(false)
        playerNotificationManager.setUsePlayPauseActions(true)
        playerNotificationManager.setUseStopAction(true)

        attachPlayerWithNotification()
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        // The notification manager is detached before the player is released, so it stops
        // observing a player that is about to be released.
        detachPlayerFromNotification()
        player?.release()
        player = null

        super.onDestroy()
    }

    /**
     * Maps each ExoPlayer state to isPlaying, the foreground status and one listener callback;
     * buffering only clears isPlaying.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when(playbackState) {
            Player.STATE_IDLE -> {
                // idle state
                isPlaying = false
                playerServiceEventListener?.onMediaStopped()
            }
            Player.STATE_BUFFERING -> {
                // buffering state
                isPlaying = false
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    // playing state
                    isPlaying = true
                    // Re-promotes to foreground after a pause. Reading active notifications needs
                    // API 23. If no notification is posted yet, nothing happens here and
                    // onNotificationPosted does it instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getActiveNotification(1)?.let {
                            startForeground(1, it)
                        }
                    }
                    playerServiceEventListener?.onMediaPlaying()
                } else {
                    // pause
                    isPlaying = false
                    // The service leaves the foreground on pause but keeps the notification
                    // posted, so the user can still resume from it.
                    stopForeground(false)
                    playerServiceEventListener?.onMediaPause()
                }
            }
            Player.STATE_ENDED -> {
                // ended state
                isPlaying = false
                playerServiceEventListener?.onMediaEnded()
            }
        }
    }

    /**
     * Replaces the current item and cover, builds a source from playableUrl and prepares the
     * player. Because playWhenReady is set, playback starts once the player is READY. For example,
     * an audio item with a URL ending in .m3u8 becomes an HLS source wrapped in LoopingMediaSource
     * and repeats without end.
     */
    fun setMediaData(mediaItem: MediaItem, mediaCover: Bitmap?) {
        this.mediaItem = mediaItem
        bitmap = mediaCover

        val uri =  Uri.parse(this.mediaItem.playableUrl)
        val mediaSource = mediaSourceFrom(uri)

        // A null type counts as not audio, so the item plays once without looping.
        if (mediaItem.type?.isAudio == true) {
            // for background audio looping
            player?.prepare(LoopingMediaSource(mediaSource))
        } else {
            player?.prepare(mediaSource)
        }
        player?.playWhenReady = true
    }

    fun addPlayerServiceEventListener(listener: PlayerServiceEventListener) {
        this.playerServiceEventListener = listener
    }

    /**
     * Returns null after onDestroy has released the player.
     */
    fun getExoPlayer() : SimpleExoPlayer? {
        return player
    }

    private fun attachPlayerWithNotification() {
        playerNotificationManager.setPlayer(player)
    }

    private fun detachPlayerFromNotification() {
        playerNotificationManager.setPlayer(null)
    }

    private fun initializePlayer() {
        val userAgent = Util.getUserAgent(/* context= */ this, getString(R.string.app_name))
        val defaultHttpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        val defaultDataSourceFactory = DefaultDataSourceFactory(this, defaultHttpDataSourceFactory)
        // Reads are served from AndroidApp.instance.simpleCache when the data is present, through
        // the FileDataSourceFactory reader, and otherwise from the default HTTP or local source.
        // The null write-sink factory means this factory only reads from the cache and writes
        // nothing to it. FLAG_IGNORE_CACHE_ON_ERROR makes a read error fall back to the upstream
        // source.
        this.dataSourceFactory = CacheDataSourceFactory(AndroidApp.instance.simpleCache, defaultDataSourceFactory,
            FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)

        // Adaptive selection lets the player switch between tracks of different bitrates in DASH,
        // HLS or SmoothStreaming streams.
        this.trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        val parameters = DefaultTrackSelector.ParametersBuilder().build()
        trackSelector?.parameters = parameters

        player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this)).setTrackSelector(trackSelector!!).setLoadControl(loadControl).build()
        // The service listens to its own player, so state changes reach onPlayerStateChanged.
        player?.addListener(this)
    }

    /**
     * Picks the source type from the URI with Util.inferContentType. For example, a path ending in
     * .mpd gives DASH, .m3u8 gives HLS, .ism gives SmoothStreaming, and an .mp3 or .mp4 file gives
     * a progressive source.
     */
    private fun mediaSourceFrom(uri: Uri): MediaSource = when (Util.inferContentType(uri)) {
        C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
        C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
        C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
        C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
        else -> throw IllegalStateException("Unsupported type: ")
    }

    private val notificationListener = object: PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
            // Only an ongoing notification promotes the service to the foreground; a non-ongoing
            // one leaves the current state as it is.
            if (ongoing) startForeground(notificationId, notification)
        }

        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            // The service stops whenever the notification goes away, but the listener hears of it
            // only when the user dismissed it.
            stopSelf()
            if (dismissedByUser) {
                playerServiceEventListener?.onMediaStopped()
            }
        }
    }

    private val mediaDescriptionAdapter = object: PlayerNotificationManager.MediaDescriptionAdapter {
        override fun getCurrentContentTitle(player: Player): String {
            return mediaItem.title ?: ""
        }

        override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
            // Returns the cover passed to setMediaData directly, so the callback for loading it
            // later is never used.
            return bitmap
        }

        // Tapping the notification opens HomeActivity. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses and updates one PendingIntent rather than creating a new one each time.
        override fun createCurrentContentIntent(player: Player): PendingIntent? {
            return PendingIntent.getActivity(this@PlayerService, 0,
                Intent(this@PlayerService, HomeActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)
        }

        override fun getCurrentContentText(player: Player): String? {
            return mediaItem.description
        }
    }

    /**
     * Asks the system to recreate the service after it kills it; the start intent itself is
     * ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * When the app's task is removed, the listener hears that media stopped before the service
     * stops itself.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        playerServiceEventListener?.onMediaStopped()
        stopSelf()
    }

    /**
     * Unused Player.EventListener callbacks
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onSeekProcessed() {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onPlayerError(error: ExoPlaybackException) {
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
    }

    inner class LocalBinder : Binder() {
        fun getService() : PlayerService {
            return this@PlayerService
        }
    }

    /**
     * Its callbacks come from onPlayerStateChanged, and onMediaStopped also comes from
     * onNotificationCancelled and onTaskRemoved.
     */
    interface PlayerServiceEventListener {
        fun onMediaPlaying()
        fun onMediaPause()
        fun onMediaStopped()
        fun onMediaEnded()
    }
}
