/*
 * Plays the shared player's media full screen with its own controls, picture-in-picture and a
 * media session. Each resume binds the player to the PlayerView, sets up the controls and starts a
 * one-second timer that refreshes the time labels; the first tick with a known duration also fills
 * the total time and builds the speed spinner. A state listener keeps the timer, the
 * keep-screen-on flag and the session state in step with playback, and closes the screen when
 * media stops or ends. onStart builds the media session and onStop releases it and finishes the
 * activity.
 */
package com.solmetec.turningpoint.media

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.media.adapter.PlaybackSpeedAdapter
import com.solmetec.turningpoint.media.adapter.SubtitleAdapter
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.PlaybackSpeed
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import java.util.Date
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timer

class FullScreenPlayerActivity : BaseActivity(), SubtitleAdapter.SubtitleEvents {
    /**
     * Non-null only while ticking; startTimer checks it so a second call does not start a second
     * timer, and stopTimer resets it to null.
     */
    private var timer: Timer? = null
    /**
     * Bitmask of play, pause and the play/pause toggle, advertised as the supported actions in
     * every playback state this screen publishes.
     */
    private val MEDIA_ACTIONS_ALL = PlaybackStateCompat.ACTION_PLAY or
            PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE
    /**
     * Created in onStart by initializeMediaSession and released in onStop; updatePlaybackState
     * would throw if it ran before the first onStart.
     */
    private lateinit var session: MediaSessionCompat


    /**
     * Hides the status and navigation bars in immersive mode before the base class runs, then
     * inflates the player layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_player)
    }

    /**
     * Runs on every return to the foreground: rebinds the shared player to the view, reapplies the
     * controls and resumes label updates while keeping the screen awake.
     */
    override fun onResume() {
        super.onResume()
        val playerView = findViewById<PlayerView>(R.id.playerView)
        playerView.player = playerManager.player
        setupViews()
        startTimer()
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Stops label updates and lets the screen sleep while the activity is paused; onResume
     * restores both.
     */
    override fun onPause() {
        super.onPause()
        stopTimer()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun inject() {
        component.inject(this)
    }

    /**
     * Shows the title and time controls, points both the full-screen and minimize buttons at the
     * back action, and sets up picture-in-picture, subtitles and the limits for live streams.
     */
    private fun setupViews() {
        findViewById<View>(R.id.titleTextView).apply { visibility = View.VISIBLE }
        findViewById<View>(R.id.fullScreenImageView).apply { visibility = View.VISIBLE }
        findViewById<View>(R.id.videoPlayerControlCurrentTimeTextView).apply { visibility = View.VISIBLE }
        findViewById<View>(R.id.exo_progress).apply { visibility = View.VISIBLE }
        findViewById<View>(R.id.videoPlayerControlTotalTimeTextView).apply { visibility = View.VISIBLE }

        findViewById<TextView>(R.id.titleTextView).apply { text = playerManager.media?.title }

        findViewById<ImageView>(R.id.fullScreenImageView).apply { setImageResource(R.drawable.exo_controls_fullscreen_exit) }
        findViewById<ImageView>(R.id.fullScreenImageView).apply { setOnClickListener(exitListener) }
        // The label has no picker of its own; tapping it opens the subtitles spinner's dropdown.
        findViewById<AppCompatTextView>(R.id.subtitlesText).apply { setOnClickListener { findViewById<AppCompatSpinner>(R.id.subtitlesSpinner)?.performClick() } }
        findViewById<ImageView>(R.id.minimizeImageView).apply { setOnClickListener(exitListener) }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<ImageButton>(R.id.enterPIPButton).apply { visibility = View.VISIBLE }

            // A launch with OPEN_IN_PIP goes straight into picture-in-picture; the extra is then
            // cleared so a later onResume on the same intent locks landscape instead of entering
            // the mode again.
            if (intent.getBooleanExtra("OPEN_IN_PIP", false)) {
                enterPIP()
                intent.putExtra("OPEN_IN_PIP", false)
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            findViewById<ImageButton>(R.id.enterPIPButton).apply { setOnClickListener { enterPIP() } }
        } else {
            findViewById<ImageButton>(R.id.enterPIPButton).apply { visibility = View.GONE }
        }

        // Registered on every resume; onDestroy removes it.
        playerManager.addPlayerStateListener(playerStateListener)

        setupTrackSelection()

        // Live broadcasts get no speed choice, rewind, fast-forward or picture-in-picture button,
        // so these are hidden even after the API check above made the PIP button visible.
        if(playerManager.media?.isLiveBroadcast == true) {
            findViewById<AppCompatSpinner>(R.id.videoPlaybackSpeedSpinner).apply { visibility = View.GONE }
            findViewById<FrameLayout>(R.id.exo_rew).apply { visibility = View.GONE }
            findViewById<FrameLayout>(R.id.exo_ffwd).apply { visibility = View.GONE }
            findViewById<ImageButton>(R.id.enterPIPButton).apply { visibility = View.GONE }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun enterPIP() {
        findViewById<PlayerView>(R.id.playerView).hideController()
        // The aspect ratio comes from the current video size, falling back to 16:9 when no format
        // is known; a 1280x720 video gives Rational(1280, 720).
        val height = playerManager.player?.videoFormat?.height ?: 9
        val width = playerManager.player?.videoFormat?.width ?: 16
        val ratio = Rational(width, height)
        val pip = PictureInPictureParams.Builder()
        pip.setAspectRatio(ratio).build()
        enterPictureInPictureMode(pip.build())
        // Tells observers of the shared manager that the player is now in picture-in-picture.
        playerManager.playerPIPStatus.postValue(true)
        // The receiver stays registered until onPictureInPictureModeChanged sees the mode end and
        // unregisters it.
        registerReceiver(endPIPBroadcastReceiver, IntentFilter("STOP_AND_END_PIP_MODE"))
    }

    /**
     * Back handling also opens HomeActivity, so both the exit-full-screen and minimize buttons
     * lead to the home screen.
     */
    private val exitListener = View.OnClickListener {
        onBackPressed()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        // A relaunch that asks for picture-in-picture locks portrait, any other locks landscape;
        // setIntent makes the new extras visible to the next setupViews.
        requestedOrientation = if (intent?.getBooleanExtra("OPEN_IN_PIP", false) == true) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private val playerStateListener = object : PlayerManager.OnPlayerStateListener {
        override fun onMediaPlaying() {
            startTimer()

            // Only video keeps the screen on while playing; pausing clears the flag for any media
            // type.
            if (playerManager.media?.type == MediaType.Video)
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL)
        }

        override fun onMediaPause() {
            stopTimer()

            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, MEDIA_ACTIONS_ALL)
        }

        // Stopping and ending both unbind the manager, stop the timer and close the activity.
        override fun onMediaStopped() {
            playerManager.onUnBind()
            stopTimer()
            finish()

            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        override fun onMediaEnded() {
            playerManager.onUnBind()
            stopTimer()
            finish()

            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun startTimer() {
        if (timer != null) return
        // kotlin.concurrent.timer runs the block on a background thread every 1000 ms starting
        // now, so view updates are posted to the UI thread.
        timer = timer(startAt = Date(), period = 1000) {
            runOnUiThread {
                updateTimingViews()
            }
        }
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Called each second from the timer. Shows the position as mm:ss with minutes taken within the
     * hour: 3,725,000 ms gives toMinutes 62 minus 60 = 2 and toSeconds 3725 minus 3720 = 5, so
     * "02:05".
     */
    internal fun updateTimingViews() {
        val player = playerManager.player
        player?.currentPosition?.let {
            val currentTime = String.format(
                    "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(it) -
                        TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(it)
                        ),
                TimeUnit.MILLISECONDS.toSeconds(it) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(it)
                        )
            )

            findViewById<TextView>(R.id.videoPlayerControlCurrentTimeTextView).text = currentTime

            // The total time text is empty only until the first tick that has a position and a
            // duration. After that this returns early, so the total time and the speed spinner are
            // set up once.
            if (!findViewById<TextView>(R.id.videoPlayerControlTotalTimeTextView).text.isNullOrEmpty()) return

            val duration = player.duration
            // C.TIME_UNSET means the player does not know the length yet; the label stays empty so
            // a later tick tries again.
            if (duration == C.TIME_UNSET) return
            val totalTime = String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(duration)
                        ),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(duration)
                        )
            )
            findViewById<TextView>(R.id.videoPlayerControlTotalTimeTextView).text = totalTime

            val spinnerAdapter = PlaybackSpeedAdapter()
            // Starts from the player's current speed, or normal speed when there is no player, so
            // reopening the screen keeps an earlier choice.
            spinnerAdapter.selectedSpeed = playerManager.player?.playbackParameters?.speed ?: PlaybackSpeed.Normal.speed

            findViewById<AppCompatSpinner>(R.id.videoPlaybackSpeedSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // no row view yet while the controller has not been laid out
                    val tv = view as TextView?
                    tv?.setTextColor(Color.WHITE)
                    // The row position indexes PlaybackSpeed.values(), so the adapter has to list
                    // speeds in that enum order.
                    val speed = PlaybackSpeed.values()[position]
                    tv?.text = getString(speed.title)
                    // Applies the chosen speed to the player and records it in the adapter as the
                    // selected speed.
                    playerManager.player?.playbackParameters = PlaybackParameters(speed.speed)
                    spinnerAdapter.selectedSpeed = speed.speed
                }
                override fun onNothingSelected(parent: AdapterView<*>?) { }
            }
            findViewById<AppCompatSpinner>(R.id.videoPlaybackSpeedSpinner).adapter = spinnerAdapter
            // Selects the enum entry whose speed equals the starting speed taken from the player.
            findViewById<AppCompatSpinner>(R.id.videoPlaybackSpeedSpinner).setSelection(PlaybackSpeed.values().indexOfFirst { spinnerAdapter.selectedSpeed == it.speed })
        }
    }

    /**
     * Receives the broadcast registered in enterPIP and closes the activity only while it is shown
     * in picture-in-picture, on API 24 and above where that state can be queried.
     */
    private val endPIPBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this@FullScreenPlayerActivity.isInPictureInPictureMode) {
                this@FullScreenPlayerActivity.finish()
            }
        }
    }

    /**
     * Hides the subtitles label when the media has no subtitle tracks. Otherwise it builds the
     * subtitle adapter only once per spinner, restores the track position saved in the manager,
     * and lets the adapter report choices back through onTrackSelect.
     */
    private fun setupTrackSelection() {
        if (!playerManager.hasSubtitleTracks()) {
            findViewById<AppCompatTextView>(R.id.subtitlesText).visibility = View.GONE
            return
        }

        playerManager.trackSelector?.let {
            if(findViewById<AppCompatSpinner>(R.id.subtitlesSpinner)?.adapter == null) {
                val adapter =
                    SubtitleAdapter(
                        it,
                        findViewById<AppCompatTextView>(R.id.subtitlesText)
                    )
                findViewById<AppCompatSpinner>(R.id.subtitlesSpinner)?.adapter = adapter
                findViewById<AppCompatSpinner>(R.id.subtitlesSpinner)?.setSelection(playerManager.currentSubtitleTrackPosition)
                adapter.subtitleEvents = this
                findViewById<AppCompatSpinner>(R.id.subtitlesSpinner)?.onItemSelectedListener = adapter.onItemSelectListener
            }
        }
    }

    /**
     * Returns null for both, so this screen gives the base class no view model and no mini player
     * container.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    /**
     * Builds the media session before the activity becomes visible, so updatePlaybackState has a
     * session to write to.
     */
    override fun onStart() {
        super.onStart()
        initializeMediaSession()
    }

    /**
     * Pairs with the registrations in setupViews and onPictureInPictureModeChanged so the manager
     * stops calling into this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerManager.removePlayerStateListener(playerStateListener)
    }

    /**
     * Leaving picture-in-picture undoes enterPIP's receiver registration and shows the controls
     * when playback is not running; entering it registers the state listener. Controller auto-show
     * is off while in the small window, and the new mode is posted to playerPIPStatus.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        if (!isInPictureInPictureMode) {
            unregisterReceiver(endPIPBroadcastReceiver)
            if (playerManager.playerStatus.value != PlayerStatus.PLAYING) {
                findViewById<PlayerView>(R.id.playerView).showController()
            }
        } else {
            playerManager.addPlayerStateListener(playerStateListener)
        }

        findViewById<PlayerView>(R.id.playerView).setControllerAutoShow(!isInPictureInPictureMode)
        playerManager.playerPIPStatus.postValue(isInPictureInPictureMode)
    }

    /**
     * Posts that picture-in-picture is off, releases the session built in onStart and finishes the
     * activity, so this screen does not stay in the back stack once hidden.
     */
    override fun onStop() {
        super.onStop()

        playerManager.playerPIPStatus.postValue(false)
        session.release()
        finish()
    }

    /**
     * Runs the default back action, then starts HomeActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, HomeActivity::class.java))
    }

    private fun initializeMediaSession() {
        // onStart builds a new session each time and onStop releases it. The controller set here
        // routes media buttons and transport controls to it.
        session = MediaSessionCompat(this, "FullScreen")
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        session.isActive = true
        MediaControllerCompat.setMediaController(this, session.controller)
        // Publishes the media title as the session's display title.
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playerManager.media?.title)
            .build()
        session.setMetadata(metadata)
        // The callback and the first state are set only when a player exists; the state follows
        // the manager's status, with anything other than PLAYING reported as paused.
        playerManager.player?.apply {
            val mediaSessionCallback = MediaSessionCallback(this)
            session.setCallback(mediaSessionCallback)
            updatePlaybackState(
                if (playerManager.playerStatus.value != PlayerStatus.PLAYING)
                    PlaybackStateCompat.STATE_PAUSED
                else PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL
            )
        }
    }

    /**
     * Each call replaces the session state with the given state and actions, the player's current
     * position (0 without a player) and a fixed rate of 1.
     */
    private fun updatePlaybackState(state: Int, playbackActions: Long) {
        val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(playbackActions)
            .setState(state, playerManager.player?.currentPosition ?: 0, 1F)
        session.setPlaybackState(stateBuilder.build())
    }

    /**
     * Maps session play and pause commands onto the given player's playWhenReady, so the player
     * itself starts or holds playback.
     */
    class MediaSessionCallback(private val exoPlayer: SimpleExoPlayer) : MediaSessionCompat.Callback() {
        override fun onPlay() {
            super.onPlay()
            exoPlayer.playWhenReady = true
        }

        override fun onPause() {
            super.onPause()
            exoPlayer.playWhenReady = false
        }
    }

    /**
     * Stores the subtitle choice in the manager so setupTrackSelection can restore it on the
     * spinner later.
     */
    override fun onTrackSelect(position: Int) {
        playerManager.currentSubtitleTrackPosition = position
    }

}
