/*
 * Lets screens drive PlayerService. startPlayerService starts it and passes the item at once when
 * bound, else queues it in pendingMedia for onServiceConnected, which only comes after onBind. On
 * connecting, the manager registers for service events and copies the player and track selector;
 * each event sets playerStatus and is then passed to every registered listener. stopService
 * computes progress, unbinds, stops the service and resets the shared state.
 */
package com.solmetec.turningpoint.media

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.lifecycle.MutableLiveData

import com.solmetec.turningpoint.models.AVItem
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * App-wide handle on PlayerService: starts and binds it, keeps its player and track selector, and
 * turns its events into playerStatus values and OnPlayerStateListener calls.
 */
class PlayerManager(private val context: Context) : PlayerService.PlayerServiceEventListener {

    /**
     * Kept after onUnBind while the service lives; cleared by stopService.
     */
    var player: SimpleExoPlayer? = null
    var trackSelector: DefaultTrackSelector? = null
    var media: AVItem? = null
    val playingItem: MutableLiveData<AVItem> = MutableLiveData()
    val playerStatus: MutableLiveData<PlayerStatus> = MutableLiveData(PlayerStatus.STOP)
    val playerPIPStatus: MutableLiveData<Boolean> = MutableLiveData(false)
    var currentSubtitleTrackPosition: Int = 0

    /**
     * Insertion order is kept and duplicates are ignored, so getPlayerStateListener returns the
     * last one in first-registration order.
     */
    private val playerStateListeners: MutableSet<OnPlayerStateListener> = LinkedHashSet()
    private var playerService: PlayerService? = null
    private var pendingMedia: AVItem? = null
    /**
     * Holds bindService's result, so after a failed bind onUnBind does not call unbindService.
     */
    private var isBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder that is not PlayerService's LocalBinder is ignored and leaves all state as
            // it was.
            val playerService = (service as? PlayerService.LocalBinder)?.getService() ?: return
            this@PlayerManager.playerService = playerService
            playerService.addPlayerServiceEventListener(this@PlayerManager)
            player = playerService.getExoPlayer()
            trackSelector = playerService.trackSelector
            // Clearing after delivery keeps a later reconnect from sending the same item again.
            pendingMedia?.let { playerService.setMediaData(it, null) }
            pendingMedia = null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the service reference goes; player and trackSelector stay until stopService.
            playerService = null
        }
    }

    fun status(): PlayerStatus? = playerStatus.value

    fun hasSubtitleTracks(): Boolean {
        // Example: renderers video, audio and text, with one group on the text renderer, give
        // true; no mapped info yet gives false.
        val info = trackSelector?.currentMappedTrackInfo ?: return false
        return (0 until info.rendererCount).any {
            info.getRendererType(it) == C.TRACK_TYPE_TEXT && info.getTrackGroups(it).length > 0
        }
    }

    /**
     * Starts (not only binds) the service so it outlives an unbind. The item is handed to the
     * service as soon as it is bound.
     */
    fun startPlayerService(item: AVItem) {
        media = item
        context.startService(Intent(context, PlayerService::class.java))
        val service = playerService
        if (service != null) service.setMediaData(item, null) else pendingMedia = item
        playingItem.postValue(item)
    }

    fun onBind() {
        if (isBound) return
        isBound = context.bindService(Intent(context, PlayerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun onUnBind() {
        if (!isBound) return
        context.unbindService(serviceConnection)
        isBound = false
        playerService = null
    }

    /**
     * Ends playback and the service. Returns the played fraction (0 for live or unknown duration)
     * with the item.
     */
    fun stopService(): Pair<Float, AVItem?> {
        val progress = player?.let {
            // Example: 30000 ms played of 120000 ms gives 0.25; a live item, an unset or
            // non-positive duration, or no player gives 0.
            if (media?.isLiveBroadcast == true || it.duration == C.TIME_UNSET || it.duration <= 0) 0f
            else it.currentPosition.toFloat() / it.duration
        } ?: 0f
        // Unbinding first matters: a started service stays alive while still bound, even after
        // stopService.
        onUnBind()
        context.stopService(Intent(context, PlayerService::class.java))
        player = null
        trackSelector = null
        pendingMedia = null
        playerPIPStatus.value = false
        context.sendBroadcast(Intent("STOP_AND_END_PIP_MODE"))
        // Skipped when already STOP, so listeners are not told of the stop twice.
        if (status() != PlayerStatus.STOP) onMediaStopped()
        return Pair(progress, media)
    }

    fun addPlayerStateListener(listener: OnPlayerStateListener) {
        playerStateListeners.add(listener)
    }

    fun removePlayerStateListener(listener: OnPlayerStateListener) {
        playerStateListeners.remove(listener)
    }

    fun getPlayerStateListener(): OnPlayerStateListener? = playerStateListeners.lastOrNull()

    /**
     * Uses value, not postValue, so events must come on the main thread; iterating a copy lets a
     * listener remove itself during the call.
     */
    override fun onMediaPlaying() {
        playerStatus.value = PlayerStatus.PLAYING
        playerStateListeners.toList().forEach { it.onMediaPlaying() }
    }

    override fun onMediaPause() {
        playerStatus.value = PlayerStatus.PAUSED
        playerStateListeners.toList().forEach { it.onMediaPause() }
    }

    override fun onMediaStopped() {
        playerStatus.value = PlayerStatus.STOP
        playerStateListeners.toList().forEach { it.onMediaStopped() }
    }

    /**
     * An end also leaves the status at STOP, but listeners get onMediaEnded, not onMediaStopped.
     */
    override fun onMediaEnded() {
        playerStatus.value = PlayerStatus.STOP
        playerStateListeners.toList().forEach { it.onMediaEnded() }
    }

    interface OnPlayerStateListener {
        fun onMediaPlaying()
        fun onMediaPause()
        fun onMediaStopped()
        fun onMediaEnded()
    }
}
