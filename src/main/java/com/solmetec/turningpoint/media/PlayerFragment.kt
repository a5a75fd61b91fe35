/*
 * Shows one audio or video item in a full-screen dialog and drives its playback through the
 * injected PlayerManager. onCreate reads the item from the arguments, and onViewCreated wires the
 * seek, skip, speed, subtitle, share, ad and offline-download controls. onStart runs setupMedia,
 * which checks storage for an offline copy, restarts the player service when the manager holds
 * another item, and only then registers onPlayerStateListener. onStop cancels that job, removes
 * the listener and unbinds, so start and stop must stay paired. Player callbacks and a one-second
 * handler loop keep the seek bar and time labels in step.
 */
package com.solmetec.turningpoint.media

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.MediaFragmentsAttractionListener
import com.solmetec.turningpoint.extensions.app
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.share
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.injections.components.ViewComponent
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.media.adapter.PlaybackSpeedAdapter
import com.solmetec.turningpoint.media.adapter.SubtitleAdapter
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.models.MediaClass
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.PlaybackSpeed
import com.solmetec.turningpoint.models.copy
import com.solmetec.turningpoint.models.shareLink
import com.solmetec.turningpoint.storage.CacheRepository
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.utilities.loadNetworkImage
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Implements SubtitleEvents so the subtitle adapter can report the chosen track position back.
 * That position is kept in playerManager, where the full-screen player can read it too.
 */
class PlayerFragment : DialogFragment(), SubtitleAdapter.SubtitleEvents {
    /**
     * Fixed at false, so updateProgressBar writes the playback position to the seek bar on every
     * tick.
     */
    private val dragging = false
    /**
     * Created with the fragment on the main thread and used only for the progress loop; onDetach
     * removes its pending callback.
     */
    private val handler = Handler()
    /**
     * Built on first use, which is the inject call in onCreate; it reads activity, so it must not
     * be touched before the fragment is attached.
     */
    val component: ViewComponent by lazy { app.component.plus(ViewModule(activity)) }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Scoped to the host activity in onCreate, so ad data fetched here lives in the activity's
     * ViewModel store.
     */
    private var viewModel: MediaViewModel? = null
    @Inject
    lateinit var playerManager: PlayerManager
    @Inject
    lateinit var storage: IStorage
    /**
     * Set only when the host implements the interface. It is told when the fragment detaches, and
     * the close button compares it with the manager's state listener.
     */
    private var listener: MediaFragmentsAttractionListener? = null
    /**
     * Filled in onCreate from the arguments; a non-AVItem is copied into a fresh AVItem, so every
     * later use sees an AVItem.
     */
    private var avItem: AVItem? = null

    /**
     * True while the scroll view is scrolled away from the top; it blocks drag-to-dismiss.
     */
    private var isScrolling = false
    /**
     * Offset between the container's y and the raw touch y at ACTION_DOWN, used to follow the drag
     * on ACTION_MOVE.
     */
    private var dY = 0f

    private lateinit var playbackSpeedControl: AppCompatSpinner

    /**
     * Calls updateProgressBar, which posts this same runnable again, forming the one-second
     * refresh loop.
     */
    private val updateProgressAction = Runnable { this.updateProgressBar() }
    /**
     * Holds the coroutine started by setupMedia so onStop can cancel it before it registers the
     * listener.
     */
    private var setupJob: Job? = null
    /**
     * These callbacks touch views through requireView(), so the listener must be registered only
     * while the view exists; setupMedia adds it and onStop removes it.
     */
    private val onPlayerStateListener: PlayerManager.OnPlayerStateListener = object : PlayerManager.OnPlayerStateListener {
        override fun onMediaPlaying() {
            playerManager.player?.let {
                val progressBar = requireView().findViewById<SeekBar>(R.id.playerProgressView)
                // Seek bar units are milliseconds, so the max is the duration in ms truncated to
                // Int.
                progressBar.max = it.duration.toInt()
            }
            updateProgressBar()
            val mediaButton = requireView().findViewById<AppCompatCheckBox>(R.id.playerAudioPlayButton)
            mediaButton.isChecked = true
            enablePlayerControl()

            // The screen is kept on only for video and TV items; pause, stop and onPause clear the
            // flag again.
            if (avItem?.type == MediaType.Video || avItem?.type == MediaType.TvBroadcast) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        override fun onMediaEnded() {
        }

        // A stop from the player closes the dialog, unbinds from the service and lets the screen
        // sleep again.
        override fun onMediaStopped() {
            disablePlayerControl()
            dismiss()
            playerManager.onUnBind()
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        override fun onMediaPause() {
            val mediaButton = requireView().findViewById<AppCompatCheckBox>(R.id.playerAudioPlayButton)
            mediaButton.isChecked = false
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
        component.inject(this)
        // Throws if the arguments hold no item, because the non-AVItem branch uses mediaItem!!.
        val mediaItem = arguments?.getParcelable<MediaItem>(EXTRA_MEDIA)
        avItem = if (mediaItem is AVItem) {
            mediaItem
        } else {
            AVItem().apply {
                copy(mediaItem!!)
            }
        }
        // Left null when there is no activity; setupAd then skips the observer and the fetch.
        viewModel = activity?.let { activity -> ViewModelProviders.of(activity, viewModelFactory)[MediaViewModel::class.java] }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drag-to-dismiss: newY is the container's y plus the distance the finger moved since
        // ACTION_DOWN. With view.y 0 and a down at rawY 300, dY is -300, so a move to rawY 1150
        // gives 850, which reaches 800 and dismisses. Returning false lets the scroll view still
        // handle the touch.
        requireView().findViewById<NestedScrollView>(R.id.container).setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    dY = view.y - motionEvent.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val newY = motionEvent.rawY + dY
                    if (!isScrolling && newY >= 800)
                        dismiss()
                }
            }
            false
        }

        // Any scroll offset other than 0 sets isScrolling, so the drag-to-dismiss check applies
        // only when the content is at its top.
        requireView().findViewById<NestedScrollView>(R.id.container).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            isScrolling = scrollY != 0
        }

        // Stops the service and passes its result to the host for its progress display. The dialog
        // is dismissed here only when the manager's state listener is not the host listener.
        requireView().findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            baseActivity?.updateMediaProgressInUI(playerManager.stopService())

            if (playerManager.getPlayerStateListener() != listener) {
                dismiss()
            }
        }
        // Shown only on Android O and later, where picture-in-picture is available.
        requireView().findViewById<ImageButton>(R.id.enterPIPButton).visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Detaches the PlayerView from the player and shows the indicator before opening the
        // full-screen activity in PiP mode; onResume reattaches the player once the PiP status
        // reads false.
        requireView().findViewById<ImageButton>(R.id.enterPIPButton).setOnClickListener {
            requireView().findViewById<TextView>(R.id.pipIndicatorText)?.isVisible = true
            requireView().findViewById<PlayerView>(R.id.playerView)?.player = null
            showFullScreenPlayer(true)
        }

        // Progress is in milliseconds. Each user move seeks and pauses, and releasing the thumb
        // resumes, so playback does not run while scrubbing.
        requireView().findViewById<SeekBar>(R.id.playerProgressView).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && seekBar != null) {
                    playerManager.player?.seekTo(progress.toLong())
                    playerManager.player?.setPlayWhenReady(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                playerManager.player?.setPlayWhenReady(true)
            }
        })
        requireView().findViewById<AppCompatCheckBox>(R.id.playerAudioPlayButton)
            .setOnClickListener {
                // Toggles using the manager's status rather than the checkbox state;
                // onMediaPlaying and onMediaPause then set the checkbox.
                val isPlaying = playerManager.status() == PlayerStatus.PLAYING
                playerManager.player?.playWhenReady = !isPlaying
            }
        requireView().findViewById<ImageView>(R.id.playerAudioBackwardButton)
            .setOnClickListener {
                playerManager.player?.let {
                    // Skips back 15 seconds, stopping at the start: a position of 9000 ms seeks to
                    // 0.
                    if ((it.currentPosition - 15000) >= 0) {
                        it.seekTo(it.currentPosition - 15000)
                    } else {
                        it.seekTo(0)
                    }
                }
            }
        requireView().findViewById<ImageView>(R.id.playerAudioForwardButton)
            .setOnClickListener {
                playerManager.player?.let {
                    // Skips ahead 15 seconds, stopping at the end: a position of 50000 ms with a
                    // duration of 60000 ms seeks to 60000.
                    if ((it.currentPosition + 15000) <= it.duration) {
                        it.seekTo(it.currentPosition + 15000)
                    } else {
                        it.seekTo(it.duration)
                    }
                }
            }

        // Toggles the description. When it opens, the scroll waits 100 ms so the newly visible
        // views are laid out and the series block's bottom is current.
        requireView().findViewById<TextView>(R.id.playerDescriptionTitle).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.playerMediaDescription).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.playerMediaDescription).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.playerMediaDescription).visibility = View.VISIBLE
                Handler().postDelayed({
                    requireView().findViewById<NestedScrollView>(R.id.container).smoothScrollTo(0,
                        requireView().findViewById<LinearLayout>(R.id.playerSeriesDescription).bottom)
                }, 100)
            }
            // The series block flips on its own visibility, not the description's, so the two can
            // get out of step if only one was changed elsewhere.
            requireView().findViewById<LinearLayout>(R.id.playerSeriesDescription).visibility = if (requireView().findViewById<LinearLayout>(R.id.playerSeriesDescription).visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }

        requireView().findViewById<TextView>(R.id.seriesTitle).text = avItem?.obj?.seriesTitle

        val shareLink = avItem?.let {
            it.shareLink
        }
        val playerShareButton = requireView().findViewById<MaterialButton>(R.id.playerShareButton)
        // Share is hidden when there is no link, when the item is BSP-only, or when its media
        // class is a store product or TpMedia; otherwise tapping shares the link through the
        // activity.
        if (shareLink == null || avItem?.isBspOnly == true ||
            avItem?.mediaClass == MediaClass.STORE_PRODUCT.value ||
            avItem?.mediaClass == MediaClass.TpMedia.value) {
            playerShareButton.visibility = View.GONE
        } else {
            playerShareButton.setOnClickListener {
                activity?.let {
                    it.share(shareLink)
                }
            }
        }

        setupAd()

        // The full-screen icon is shown only for types whose isVideo is true.
        requireView().findViewById<ImageView>(R.id.fullScreenImageView).visibility = if (avItem?.type?.isVideo == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<ImageView>(R.id.fullScreenImageView).setOnClickListener {
            showFullScreenPlayer()
        }

        // Not downloaded until the stored state says otherwise; set once here, so that onStart does
        // not overwrite the state read below.
        setDownloadTitle(DownloadStatus.REMOVED)
        // Runs in the view lifecycle scope: sets the switch from storage, then refines the title.
        // A stored entry with an offline path means COMPLETED, an entry without one means STARTED,
        // and no entry leaves REMOVED.
        lifecycleScope.launch {
            requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).isChecked = storage.isMediaItemDownloaded(avItem!!)
            val offlineMedia = storage.getMediaItemWithId(avItem?.id.toString())
            offlineMedia?.let {
                if (it.offlineMediaPath != null) {
                    setDownloadTitle(DownloadStatus.COMPLETED)
                } else {
                    setDownloadTitle(DownloadStatus.STARTED)
                }
            }
        }

        // The switch has already toggled when this click runs. Checking asks the host to download;
        // unchecking flips it back on and asks the host to remove.
        requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).setOnClickListener {
            avItem?.let { mediaItem ->
                val isChecked = requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).isChecked
                if (isChecked) {
                    performMediaDownload(mediaItem)
                } else {
                    // Remove switch ui state change based on DownloadStatus removed
                    requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).isChecked = true
                    // onDownloadStatusChanged later clears the switch once REMOVED arrives.
                    performMediaRemoveDownload(mediaItem)
                }
            }
        }
        // Closes only the dialog; playback is left to onStop's unbind logic.
        requireView().findViewById<ImageView>(R.id.minimizeImageView).setOnClickListener {
            dismiss()
        }

        // Must run before onResume's delayed task, which uses playbackSpeedControl.
        setupPlayback()

        // The label acts as the trigger for the subtitle spinner.
        requireView().findViewById<AppCompatTextView>(R.id.subtitlesText).setOnClickListener {
            requireView().findViewById<AppCompatSpinner>(R.id.subtitlesSpinner).performClick()
        }
    }

    /**
     * Picks the audio or video speed spinner by media type, seeds it with the player's current
     * speed (Normal when there is no player) and applies each choice to the player.
     */
    private fun setupPlayback() {
        val playbackAdapter = PlaybackSpeedAdapter()

        playbackAdapter.selectedSpeed = playerManager.player?.playbackParameters?.speed ?: PlaybackSpeed.Normal.speed

        // Audio and radio use the audio spinner; every other type, including null, uses the video
        // one.
        playbackSpeedControl = when (avItem?.type) {
            MediaType.Audio -> requireView().findViewById(R.id.audioPlaybackSpeedSpinner)
            MediaType.Video -> requireView().findViewById(R.id.videoPlaybackSpeedSpinner)
            MediaType.RadioBroadcast -> requireView().findViewById(R.id.audioPlaybackSpeedSpinner)
            else -> requireView().findViewById(R.id.videoPlaybackSpeedSpinner)
        }

        playbackSpeedControl.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                (view as TextView?)?.let {
                    it.setTextColor(when (avItem?.type) {
                        MediaType.Audio -> Color.GRAY
                        MediaType.Video -> Color.WHITE
                        MediaType.RadioBroadcast -> Color.GRAY
                        else -> Color.WHITE
                    })
                    // pos indexes PlaybackSpeed.values(), so the adapter's rows must follow the
                    // enum order.
                    val speed = PlaybackSpeed.values()[pos]
                    it.text = getString(speed.title)
                    // Applies the speed to the live player and records it in the adapter so the
                    // list shows the current choice.
                    playerManager.player?.playbackParameters = PlaybackParameters(speed.speed)
                    playbackAdapter.selectedSpeed = speed.speed
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        playbackSpeedControl.adapter = playbackAdapter
        // Selects the row whose speed equals the adapter's selected speed.
        playbackSpeedControl.setSelection(PlaybackSpeed.values().indexOfFirst { it.speed == playbackAdapter.selectedSpeed })

        // Runs on every change to PLAYING; setupTrackSelection builds the subtitle adapter only
        // once per spinner.
        playerManager.playerStatus.observe(this, Observer {
            if (it == PlayerStatus.PLAYING) setupTrackSelection()
        })

        // Hide big play controls views for live broadcast media
        if (avItem?.isLiveBroadcast == true) {
            playbackSpeedControl.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.exo_rew).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.exo_ffwd).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.enterPIPButton).visibility = View.GONE
            requireView().findViewById<SeekBar>(R.id.playerProgressView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.videoPlayerTotalTime).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.videoPlayerCurrentTime).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.downloadView).visibility = View.GONE
        }
    }

    /**
     * Waits 800 ms, then does nothing if the fragment is no longer resumed. While PiP status is
     * true or unset, the indicator shows and the PlayerView stays detached; otherwise the player
     * is reattached. The speed spinner is then re-synced, because the speed may have changed in
     * the full-screen player.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed({
            if (isResumed) {
                if (playerManager.playerPIPStatus.value != false) {
                    requireView().findViewById<TextView>(R.id.pipIndicatorText)?.isVisible = true
                } else {
                    requireView().findViewById<PlayerView>(R.id.playerView)?.player = playerManager.player
                    requireView().findViewById<TextView>(R.id.pipIndicatorText)?.isVisible = false
                }

                playbackSpeedControl.setSelection(PlaybackSpeed.values().indexOfFirst { it.speed == playerManager.player?.playbackParameters?.speed })
            }
        }, 800)
    }

    override fun onStop() {
        super.onStop()
        // The listener is removed before the view is detached, so callbacks that call
        // requireView() do not arrive after this point. A setupMedia still waiting for storage is
        // cancelled so that it does not add the listener again; onStart runs it anew.
        setupJob?.cancel()
        playerManager.removePlayerStateListener(onPlayerStateListener)
        Timber.tag(TAG).d("onStop")
        // Detaches the surface so the player does not keep rendering into a stopped view.
        requireView().findViewById<PlayerView>(R.id.playerView).player = null
        // Unbinds only when something is still loaded, since a STOP status means onMediaStopped
        // already unbound.
        if (playerManager.status() != PlayerStatus.STOP) {
            playerManager.onUnBind()
        }
    }

    /**
     * Sizes the dialog window to the full screen and disables controls until onMediaPlaying or
     * setupMedia enables them.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.FullScreenDialogStyle)
        disablePlayerControl()
        setupMedia()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the host implements the interface; otherwise it stays
        // null.
        if (context is MediaFragmentsAttractionListener)
            this.listener = context
    }

    /**
     * Ends the progress loop so it cannot call requireView() after detach, then tells the host the
     * fragment closed.
     */
    override fun onDetach() {
        super.onDetach()
        handler.removeCallbacks(updateProgressAction)
        listener?.onClosedFragment()
    }

    /**
     * Live items return before posting again, so the loop never runs for them.
     */
    private fun updateProgressBar() {
        if (avItem?.isLiveBroadcast == true) return

        // The loop keeps going only while a player exists. Removing callbacks before posting
        // leaves at most one pending update, even though onMediaPlaying and setupMedia also call
        // this.
        playerManager.player?.let {
            val duration = it.duration
            val position = it.currentPosition

            setPlayerTiming(position, duration)
            if (!dragging) {
                requireView().findViewById<SeekBar>(R.id.playerProgressView).progress = position.toInt()
            }
            val bufferedPosition = it.bufferedPosition
            requireView().findViewById<SeekBar>(R.id.playerProgressView).secondaryProgress = bufferedPosition.toInt()

            // Remove scheduled updates.
            handler.removeCallbacks(updateProgressAction)
            // Schedule the next update.
            handler.postDelayed(updateProgressAction, 1000)
        }
    }

    /**
     * Formats both values as mm:ss with whole hours dropped. For 3725000 ms, the minutes are 62 −
     * 60 = 2 and the seconds are 3725 − 3720 = 5, giving "02:05".
     */
    private fun setPlayerTiming(position: Long, duration: Long) {
        var timeText = String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(position) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(position)),
            TimeUnit.MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position)))
        requireView().findViewById<TextView>(R.id.videoPlayerCurrentTime).text = timeText
        timeText = String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
            TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))
        requireView().findViewById<TextView>(R.id.videoPlayerTotalTime).text = timeText
    }

    /**
     * Fills the text fields and picks the layout. A type titled "Watch" (case ignored) shows the
     * PlayerView; any other type shows the audio cover and controls. A null type leaves the layout
     * as inflated.
     */
    private fun bindMediaDataToUI(mediaItem: MediaItem) {
        requireView().findViewById<TextView>(R.id.playerMediaDescription).text = mediaItem.description
        // A fixed author name stands in when the item has none.
        requireView().findViewById<TextView>(R.id.playerAuthorName).text =
                getString(R.string.author_prefix, mediaItem.author ?: "Jamie Holt")
        requireView().findViewById<TextView>(R.id.playerMediaTitle).text = mediaItem.title
        // The chip reads "LIVE" for live broadcasts, otherwise the uppercased type title.
        requireView().findViewById<Chip>(R.id.playerTypeChip).text = if (avItem?.isLiveBroadcast == true) "LIVE" else mediaItem.type?.getTypeTitle()?.uppercase(Locale.getDefault())
        mediaItem.type?.let {
            if (it.getTypeTitle().equals("Watch", true)) {
                requireView().findViewById<LinearLayout>(R.id.playerAudioControl).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.playerAudioCover).visibility = View.GONE
                requireView().findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.playerAudioCover).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.playerAudioControl).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.playerAudioCover).loadNetworkImage(mediaItem.img)
            }
        }
    }

    /**
     * REMOVED builds a prompt from the lowercased type title, and STARTED reads "Downloading".
     * Every other status shows "Downloaded".
     */
    private fun setDownloadTitle(status: DownloadStatus) {
        requireView().findViewById<TextView>(R.id.playerOfflineText).text = when (status) {
            DownloadStatus.REMOVED -> String.format(("Download to ${avItem?.type?.getTypeTitle()?.lowercase(Locale.getDefault())} offline"))
            DownloadStatus.STARTED -> "Downloading"
            else -> "Downloaded"
        }
    }

    /**
     * Called only at the end of setupMedia's coroutine, after any service restart.
     */
    private fun addMediaListener() {
        playerManager.addPlayerStateListener(onPlayerStateListener)
    }

    /**
     * Called when playback starts or a loaded player is found; the stop callback and onStart
     * disable these controls again.
     */
    private fun enablePlayerControl() {
        requireView().findViewById<SeekBar>(R.id.playerProgressView).isEnabled = true
        requireView().findViewById<ImageView>(R.id.playerAudioForwardButton).isEnabled = true
        requireView().findViewById<ImageView>(R.id.playerAudioBackwardButton).isEnabled = true
        requireView().findViewById<AppCompatCheckBox>(R.id.playerAudioPlayButton).isEnabled = true
    }

    private fun disablePlayerControl() {
        requireView().findViewById<SeekBar>(R.id.playerProgressView)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.playerAudioForwardButton)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.playerAudioBackwardButton)?.isEnabled = false
        requireView().findViewById<AppCompatCheckBox>(R.id.playerAudioPlayButton)?.isEnabled = false
    }

    /**
     * Observes the activity ViewModel for an ad and asks it to fetch one, flagged as audio or not.
     * A cached ad is shown at once: LISTEN for audio, WATCH for video, TODAY as the fallback for
     * both. With none cached the method returns and the ad card stays as inflated.
     */
    private fun setupAd() {
        viewModel?.adSection?.observe(this, Observer<AdItem> { ad ->
            showMediaAd(ad)
        })

        viewModel?.fetchAd(avItem?.type?.isAudio == true)

        val ad = (if (avItem?.type?.isAudio == true) {
            CacheRepository.advertCache[AdvertLocation.LISTEN.rawValue]
        } else if (avItem?.type?.isVideo == true) {
            CacheRepository.advertCache[AdvertLocation.WATCH.rawValue]
        } else {
            null
        }) ?: CacheRepository.advertCache[AdvertLocation.TODAY.rawValue] ?: return

        // The card becomes visible only when the ad has a valid image; the click handler is set
        // either way.
        ad.validImage?.let { imageUrl ->
            requireView().findViewById<MaterialCardView>(R.id.adCardView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.adImageView).loadNetworkImage(imageUrl)
        }
        requireView().findViewById<MaterialCardView>(R.id.adCardView).setOnClickListener {
            ad.obj?.url?.let { url ->
                context?.let {
                    it.openUrlInBrowser(url)
                }
            }
        }
    }

    /**
     * Needs both the ad and its obj. Video and TV show the section at once; other types show it
     * after ad.delay seconds, or 5000 ms when delay is null. A delay of 3 gives 3000 ms, and the
     * section appears only if the fragment is still resumed then.
     */
    private fun showMediaAd(ad: AdItem?) {
        ad ?: return
        ad.obj ?: return
        when (avItem?.type) {
            MediaType.TvBroadcast, MediaType.Video -> {
                requireView().findViewById<View>(R.id.videoAdSection).setBackgroundColor(Color.TRANSPARENT)
                requireView().findViewById<View>(R.id.videoAdSection).visibility = View.VISIBLE

                requireView().findViewById<View>(R.id.videoAdSection).let { view ->
                    view.findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
                        // Close slides the section down by its own height over 200 ms; the view is
                        // moved, not hidden.
                        ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat())
                            .setDuration(200)
                            .start()
                    }

                    view.findViewById<ImageView>(R.id.referenceImage).loadNetworkImage(ad.image ?: ad.obj?.image)
                    view.findViewById<ImageView>(R.id.referenceImage).setOnClickListener {
                        ad.obj?.url?.let { url ->
                            context?.let {
                                it.openUrlInBrowser(url)
                            }
                        }
                    }

                }
            }
            else -> {
                requireView().findViewById<View>(R.id.audioAdSection).findViewById<ImageButton>(R.id.btnClose).visibility = View.VISIBLE

                requireView().findViewById<View>(R.id.audioAdSection).let { view ->
                    Handler().postDelayed({
                        if (isResumed)
                            view.visibility = View.VISIBLE
                    }, (ad.delay?.times(1000))?.toLong() ?: 5000L)

                    view.findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
                        ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat())
                            .setDuration(200)
                            .start()
                    }

                    view.findViewById<ImageView>(R.id.referenceImage).loadNetworkImage(ad.image ?: ad.obj?.image)
                    view.findViewById<ImageView>(R.id.referenceImage).setOnClickListener {
                        ad.obj?.url?.let { url ->
                            context?.let {
                                it.openUrlInBrowser(url)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the subtitle spinner's position in playerManager so the full-screen player can restore
     * the same track.
     */
    private fun showFullScreenPlayer(openInPIP: Boolean = false) {
        startActivity(Intent(context, FullScreenPlayerActivity::class.java).putExtra("OPEN_IN_PIP", openInPIP))
        requireView().findViewById<AppCompatSpinner>(R.id.subtitlesSpinner).selectedItemPosition.also {
            playerManager.currentSubtitleTrackPosition = it
        }
    }

    /**
     * Syncs the UI at once when the manager already has something loaded. In the coroutine, an
     * offline path from storage is copied onto the item. If the item differs from the manager's
     * media, the player is stopped and the service restarted in the order unbind, LOADING, start,
     * bind. The state listener is added last, so a cancelled job never adds it.
     */
    private fun setupMedia() {
        avItem?.let { mediaItem ->
            bindMediaDataToUI(mediaItem)

            // Any status other than STOP counts as an already loaded player.
            var added = playerManager.status() != PlayerStatus.STOP

            if (added) {
                requireView().findViewById<SeekBar>(R.id.playerProgressView).max = playerManager.player?.duration?.toInt() ?: 0
                requireView().findViewById<AppCompatCheckBox>(R.id.playerAudioPlayButton).isChecked = playerManager.status() == PlayerStatus.PLAYING
                enablePlayerControl()
                updateProgressBar()
            }

            setupJob = lifecycleScope.launch {
                storage.downloadedMediaItem(mediaItem)?.let { offlineItem ->
                    mediaItem.offlineMediaPath = offlineItem.offlineMediaPath
                }

                if (mediaItem != playerManager.media) {
                    playerManager.player?.let {
                        it.stop()
                    }
                    added = false
                }

                if (!added) {
                    playerManager.onUnBind()
                    playerManager.playerStatus.postValue(PlayerStatus.LOADING)
                    playerManager.startPlayerService(mediaItem)
                    playerManager.onBind()
                }

                addMediaListener()
            }
        }
    }

    private fun performMediaDownload(mediaItem: MediaItem) {
        baseActivity?.performMediaDownload(mediaItem)
    }

    private fun performMediaRemoveDownload(mediaItem: MediaItem) {
        baseActivity?.performMediaRemoveDownload(mediaItem)
    }

    /**
     * Called from outside this class, so it ignores updates for other items by id. The switch
     * stays on for every status except REMOVED, and requireView() throws if the view is gone.
     */
    fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        if (mediaItem.id == avItem?.id) {
            setDownloadTitle(downloadStatus)
            requireView().findViewById<SwitchCompat>(R.id.downloadOfflineSwitch).isChecked = downloadStatus != DownloadStatus.REMOVED
        }
    }

    /**
     * Hides the subtitle label when the media has no subtitle tracks and stops when the manager
     * has no track selector. A spinner that already has an adapter is left unchanged, so the saved
     * position is restored only on first setup.
     */
    private fun setupTrackSelection() {
        if (!playerManager.hasSubtitleTracks()) {
            requireView().findViewById<AppCompatTextView>(R.id.subtitlesText).visibility = View.GONE
            return
        }
        val selector = playerManager.trackSelector ?: return

        val spinner = requireView().findViewById<AppCompatSpinner>(R.id.subtitlesSpinner)
        spinner.adapter ?: run {
            val adapter = SubtitleAdapter(selector, requireView().findViewById(R.id.subtitlesText))
            requireView().findViewById<AppCompatSpinner>(R.id.subtitlesSpinner).adapter = adapter
            requireView().findViewById<AppCompatSpinner>(R.id.subtitlesSpinner).setSelection(playerManager.currentSubtitleTrackPosition)
            adapter.subtitleEvents = this
            requireView().findViewById<AppCompatSpinner>(R.id.subtitlesSpinner).onItemSelectedListener = adapter.onItemSelectListener
        }
    }

    /**
     * Keeps the choice in playerManager so it survives this dialog and reaches the full-screen
     * player.
     */
    override fun onTrackSelect(position: Int) {
        playerManager.currentSubtitleTrackPosition = position
    }

    /**
     * Pausing the fragment always lets the screen sleep, whatever the player is doing.
     */
    override fun onPause() {
        super.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        /**
         * Also used as the fragment tag when the dialog is shown.
         */
        const val TAG = "PlayerFragment"
        private const val EXTRA_MEDIA = "extra.mediaItem"

        /**
         * Stores the item as a Parcelable under EXTRA_MEDIA, where onCreate reads it back.
         */
        private fun newInstance(avItem: AVItem): PlayerFragment {
            val fragment = PlayerFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_MEDIA, avItem)
            fragment.arguments = args
            return fragment
        }

        fun launch(avItem: AVItem, fragmentManager: FragmentManager) {
            val fragment = newInstance(avItem)
            // Showing a dialog after the manager has saved its state would throw, so the call is
            // skipped and nothing opens.
            if (!fragmentManager.isStateSaved) {
                fragment.show(fragmentManager, TAG)
            }
        }
    }
}
