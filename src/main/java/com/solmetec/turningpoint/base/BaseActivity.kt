/*
 * Base class for the app's activities that ties injected services to shared screen behavior: a
 * preview player, a mini player driven by PlayerManager, download menus and download bookkeeping,
 * notification routing, and playback progress reporting. Subclasses implement inject(), which
 * onCreate calls right after super so the lateinit fields are set before other code uses them.
 * They also supply the mini player container and the view model. onStart subscribes to view model
 * and player LiveData, onResume shows the mini player after a delay and registers the download
 * receivers, and onPause unregisters them. Download and progress changes fan out to child
 * BaseFragments and are persisted through tokenStorage, mostly inside the view model's
 * viewModelScope, so that work is skipped when getViewModel() returns null.
 */
package com.solmetec.turningpoint.base

import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.getApp
import com.solmetec.turningpoint.extensions.isConnected
import com.solmetec.turningpoint.extensions.isConnectedToMobileData
import com.solmetec.turningpoint.extensions.openUploadedFilesInUrl
import com.solmetec.turningpoint.extensions.openUrlInBrowserWithToken
import com.solmetec.turningpoint.extensions.showPopupMenu
import com.solmetec.turningpoint.extensions.showRemoveDownloadConfirmDialog
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.MainActivity
import com.solmetec.turningpoint.features.common.DeepLinkManager
import com.solmetec.turningpoint.features.common.URLSchemeRoute
import com.solmetec.turningpoint.features.download.Download
import com.solmetec.turningpoint.features.download.DownloadHelper
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.injections.components.ViewComponent
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.media.PlaybackProgress
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.media.PlayerManager
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.media.PreviewPlayer
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.models.UserNotification
import com.solmetec.turningpoint.models.UserNotificationType
import com.solmetec.turningpoint.models.previewUrl
import com.solmetec.turningpoint.network.rest.MediaService
import com.solmetec.turningpoint.network.rest.ProfileService
import com.solmetec.turningpoint.network.rest.SeriesService
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.storage.PreferenceStorage
import com.solmetec.turningpoint.views.MiniPlayerView
import com.google.android.exoplayer2.Player
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * onClosedFragment comes from MediaFragmentsAttractionListener and isPlaying from PlayListener;
 * fragments call back into the activity through these.
 */
abstract class BaseActivity : AppCompatActivity(), MediaFragmentsAttractionListener, PlayListener {

	/**
	 * Persistence for tokens, user, settings, downloads and playback progress; a few methods below
	 * check isInitialized and fall back to a new PreferenceStorage.
	 */
	@Inject
	lateinit var tokenStorage: IStorage

	@Inject
	lateinit var mediaService: MediaService

	@Inject
	lateinit var profileService: ProfileService

	@Inject
	lateinit var seriesService: SeriesService

	@Inject
	lateinit var previewPlayer: PreviewPlayer

	@Inject
	lateinit var playerManager: PlayerManager

	@Inject
	lateinit var deepLinkManager: DeepLinkManager

	/**
	 * Replaced by a fresh instance on every showMiniPlayer call; null until the mini player is
	 * first shown.
	 */
	private var miniPlayerView: MiniPlayerView? = null

	/**
	 * Cleared in onPause, so it can be reused after a resume, and disposed for good in onDestroy.
	 */
	protected val disposable = CompositeDisposable()

	//dependencies injection component
	protected val component: ViewComponent by lazy {
		// Built on first access, usually from a subclass's inject(), by extending the application
		// component with a ViewModule bound to this activity.
		return@lazy getApp(this).component.plus(
			ViewModule(this))
	}

	/**
	 * A single instance per activity, so showLoading and hideLoading test isAdded to avoid adding
	 * or dismissing it twice.
	 */
	private val loadingFragment = LoadingFragment()

	/**
	 * Registered in showMiniPlayer and removed in hideMiniPlayer; keeps the mini player's play
	 * icon and the keep-screen-on flag in step with playback.
	 */
	private val playerStateListener = object: PlayerManager.OnPlayerStateListener{
		override fun onMediaPause() {
			miniPlayerView?.setShowPlaying(showPlaying = false)
			window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}

		override fun onMediaPlaying() {
			miniPlayerView?.setShowPlaying(showPlaying = true)
			// Only video and TV broadcasts keep the screen awake; audio lets it turn off.
			if ((playerManager.media?.type == MediaType.Video) ||
					(playerManager.media?.type == MediaType.TvBroadcast)) {
				window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
			}
		}

		// Ended and stopped playback take the same teardown path through onPlaybackFinished.
		override fun onMediaEnded() {
			onPlaybackFinished()
			window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}

		override fun onMediaStopped() {
			onPlaybackFinished()
			window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}
	}

	/**
	 * Each new playing item from the view model rebuilds the mini player.
	 */
	private val playingItemObserver = Observer<AVItem> {
		showMiniPlayer()
	}

	/**
	 * The preview player yields to the main player: it pauses when main playback starts and
	 * resumes when it stops; other statuses leave it as is.
	 */
	private val isPlayingObserver = Observer<PlayerStatus> {
		when (it) {
			PlayerStatus.STOP -> {
				this.previewResume()
			}
			PlayerStatus.PLAYING -> {
				this.previewPause()
			}
			else -> {
			}
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, so download broadcasts reach this
	 * activity only while it is in the foreground.
	 */
	private val downloadCompleteBroadcastReceiver: BroadcastReceiver =
		DownloadCompleteBroadcastReceiver(this)

	private val downloadAbortBroadcastReceiver: BroadcastReceiver =
		DownloadAbortBroadcastReceiver(this)

	abstract fun inject()

	/**
	 * Returning null means this screen has no mini player, and showMiniPlayer and hideMiniPlayer
	 * then do nothing.
	 */
	abstract fun getMiniPlayerContainerView() : FrameLayout?

	abstract fun getViewModel(): BaseViewModel?

	open fun setListener() {}

	/**
	 * Forwards to each BaseFragment and to a PlayerFragment shown as a dialog. On COMPLETED it
	 * also rechecks stored downloading series: for a series of three items whose last item just
	 * finished, none is downloading, so the series is marked COMPLETED, saved, and reported
	 * through the Series overload.
	 */
	open fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
		supportFragmentManager.fragments.forEach {
			if (it is BaseFragment) {
				it.onDownloadStatusChanged(mediaItem, downloadStatus)
			} else if (it is DialogFragment) {
				(it as? PlayerFragment)?.onDownloadStatusChanged(mediaItem, downloadStatus)
			}
		}
		if (downloadStatus == DownloadStatus.COMPLETED) {
			getViewModel()?.viewModelScope?.launch {
				// a series is complete once none of its items is still downloading
				tokenStorage.allDownloadingSeriesItems().forEach { series ->
					series.items?.let { items ->
						if (items.all { !isDownloading(it) }) {
							series.downloadStatus = DownloadStatus.COMPLETED
							tokenStorage.save(series)
							onDownloadStatusChanged(series, DownloadStatus.COMPLETED)
						}
					}
				}
			}
		}
	}

	/**
	 * Reaches only BaseFragment children, not PlayerFragment dialogs.
	 */
	open fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus) {
		supportFragmentManager.fragments.forEach {
			if (it is BaseFragment) {
				it.onDownloadStatusChanged(series, downloadStatus)
			}
		}
	}

	/**
	 * A live broadcast with a non-empty playableUrl previews that stream; everything else uses
	 * previewUrl. With no URL, or on mobile data with the wifi-only streaming setting on, nothing
	 * plays and readyCallback is never called.
	 */
	fun previewPlay(item: AVItem, readyCallback: (Player) -> Unit) {

		val audioUrl = item.playableUrl
		val previewUrl = if (item.isLiveBroadcast && audioUrl?.isNotEmpty() == true) audioUrl else item.previewUrl
		previewUrl?.let { url ->
			if (isConnectedToMobileData(this)) {
				if (!tokenStorage.shouldStreamOnWifiOnly()) {
					previewPlayer.previewPlay(item.isLiveBroadcast, url, readyCallback)
				}
			} else {
				previewPlayer.previewPlay(item.isLiveBroadcast, url, readyCallback)
			}
		}
	}

	/**
	 * Resumes only while the main player is stopped, so preview and main playback never sound
	 * together from here.
	 */
	fun previewResume() {
		if (playerManager.playerStatus.value == PlayerStatus.STOP) {
			if (isConnectedToMobileData(this)) {
				if (!tokenStorage.shouldStreamOnWifiOnly()) {
					previewPlayer.resume()
				}
			} else {
				previewPlayer.resume()
			}
		}
	}

	fun previewPause() {
		previewPlayer.pause()
	}

	fun previewStop() {
		previewPlayer.stop()
	}

	fun previewSwitchMute(mute: Boolean) {
		previewPlayer.switchMute(mute)
	}

	fun showLoading() {
		if (!loadingFragment.isAdded) {
			// The "loading" tag identifies the dialog in the fragment manager.
			loadingFragment.show(supportFragmentManager, "loading")
		}
	}

	fun hideLoading() {
		if (loadingFragment.isAdded) {
			loadingFragment.dismiss()
		}
	}

	fun showNotificationDetail(item: UserNotification) {
		val type: UserNotificationType = item.type ?: return
		val itemId = item.id
		when (type) {
			UserNotificationType.AUDIO, UserNotificationType.VIDEO, UserNotificationType.TV_BROADCAST, UserNotificationType.RADIO_BROADCAST -> {
				showMedia(itemId, type.title)
			}
			UserNotificationType.ARTICLE -> {
				val uri = "${getString(R.string.url_scheme)}://${URLSchemeRoute.ARTICLE.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			UserNotificationType.DEVOTION -> {
				val uri = "${getString(R.string.url_scheme)}://${URLSchemeRoute.DEVOTION.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			UserNotificationType.DAILY_DEVOTIONAL -> {
				val uri= "${getString(R.string.url_scheme)}://${URLSchemeRoute.DAILY_DEVOTIONAL.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			UserNotificationType.RADIO_SERIES -> {
				val uri = "${getString(R.string.url_scheme)}://${URLSchemeRoute.RADIO_SERIES.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			UserNotificationType.TV_SERIES -> {
				val uri = "${getString(R.string.url_scheme)}://${URLSchemeRoute.TV_SERIES.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			UserNotificationType.EXTERNAL_URL -> {
				// No URL means nothing to open. A URL in the app's own scheme is handled in-app;
				// any other opens in the browser with the web token, or an empty token when none
				// is stored.
				val originalURL: String = item.url ?: return
				val url = Uri.parse(originalURL)
				if (url.scheme.equals(getString(R.string.url_scheme), false)) {
					startActivity(Intent(Intent.ACTION_VIEW, url))
					return
				}
				openUrlInBrowserWithToken(originalURL, tokenStorage.webToken ?: "")
			}
			UserNotificationType.NEWS -> {
				val uri = "${getString(R.string.url_scheme)}://${URLSchemeRoute.NEWS.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			UserNotificationType.DEVOTIONAL -> {
				val uri = "${getString(R.string.url_scheme)}://${URLSchemeRoute.DEVOTIONAL.value}?id=$itemId"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
			}
			else -> {
			}
		}
	}

	/**
	 * A null or empty id returns at once. The request is added to the view model's
	 * compositeDisposable, so with no view model no request is made at all.
	 */
	fun showMedia(mediaId: String?, mediaType: String) {
		if (mediaId.isNullOrEmpty()) {
			return
		}
		getViewModel()?.compositeDisposable?.add(
			mediaService.getMedia(mediaId, mediaType, tokenStorage.token ?: "")
				.compose(getViewModel()?.applySchedulers())
				.subscribe({ mediaResponse ->
					if (mediaResponse.success) {
						// dismiss player
						if (supportFragmentManager.fragments.any {
							it is PlayerFragment
						}) {
							(supportFragmentManager.fragments.first {
								it is PlayerFragment
							} as PlayerFragment).dismissAllowingStateLoss()
						}
						play(item = mediaResponse.items[0])
					} else {
						toast(message = mediaResponse.message)
					}
				}) { throwable ->
					getViewModel()?.onHandleError(throwable)?.let {
						toast(message = it)
					}
				}
		)
	}

	/**
	 * An item still downloading counts as downloaded here, so the menu offers removal instead of a
	 * second download.
	 */
	fun showMediaDownloadMenu(item: MediaItem, view: View) {
		getViewModel()?.viewModelScope?.launch {
			val isDownloaded = isDownloaded(item) || isDownloading(item)
			showMediaDownloadMenu(item, view, isDownloaded)
		}
	}

	fun showSeriesDownloadMenu(item: Series, view: View) {
		getViewModel()?.viewModelScope?.launch {
			val isDownloaded = isDownloaded(item)
			showSeriesDownloadMenu(item, view, isDownloaded)
		}
	}

	/**
	 * Checks run in order: no network gives a toast; the wifi-only download setting on mobile data
	 * gives a toast unless the item is a devotion; an item already downloaded is skipped; a null
	 * id from DownloadHelper means the download was not queued.
	 */
	fun performMediaDownload(item: MediaItem) {
		if (!isConnected(this)) {
			this.toast(message = getString(R.string.error_no_internet))
			return
		}
		if (tokenStorage.shouldDownloadOverWifi() && isConnectedToMobileData(this)
			&& item.type != MediaType.Devotions) {
			this.toast(message = getString(R.string.error_download_over_wifi_only))
			return
		}
		getViewModel()?.viewModelScope?.launch {
			if (isDownloaded(item)) return@launch
			val downloadID = DownloadHelper.addDownload(item)
			if (downloadID == null) {
				this@BaseActivity.toast("Error downloading content")
				return@launch
			} else {
				// The stored relative path becomes absolute under the app's external Downloads
				// folder before saving; a value "a.mp3" turns into that folder's path followed by
				// "/a.mp3".
				val offlinePath = item.offlineMediaPath
				offlinePath?.let {
					item.offlineMediaPath = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						offlinePath).absolutePath
				}
				tokenStorage.save(item)
				// STARTED lets fragments show the item as downloading right away.
				onDownloadStatusChanged(item, DownloadStatus.STARTED)
			}
		}
	}

	@CallSuper
	fun performMediaRemoveDownload(item: MediaItem) {
		// The removal runs only when the dialog's positive button is pressed.
		this.showRemoveDownloadConfirmDialog(true, positiveButtonClick = DialogInterface.OnClickListener { _, _ ->
			getViewModel()?.viewModelScope?.launch {
				removeMedia(item)
			}
		})
	}

	/**
	 * Deletes the file at the path of the stored copy, not of the passed item, then clears the
	 * path, saves, drops the item from DownloadHelper and reports REMOVED; a failed delete is not
	 * reported.
	 */
	suspend fun removeMedia(item: MediaItem) {
				val offlineItem = tokenStorage.downloadedMediaItem(item)
				offlineItem?.offlineMediaPath?.let {
					File(it).delete()
				}
				item.offlineMediaPath = null
				tokenStorage.save(item)
				DownloadHelper.removeDownload(item, this@BaseActivity)
				onDownloadStatusChanged(item, DownloadStatus.REMOVED)
	}

	fun isDownloading(item: MediaItem): Boolean {
		return DownloadHelper.isDownloading(item)
	}

	fun allDownloadingMediaItems(): Collection<MediaItem> {
		return DownloadHelper.allDownloadingMediaItems()
	}

	fun showDevotionDownloadMenu(item: DevotionItem, view: View) {
		getViewModel()?.viewModelScope?.launch {
			showDevotionMenu(this@BaseActivity, item, view)
		}
	}

	/**
	 * True only when the item is stored and no longer downloading, so a partial download reads as
	 * not downloaded.
	 */
	suspend fun isDownloaded(item: MediaItem): Boolean {
		return tokenStorage.isMediaItemDownloaded(item) &&
			!isDownloading(item)
	}

	/**
	 * A series counts as downloaded when stored as downloaded or still downloading.
	 */
	suspend fun isDownloaded(series: Series) : Boolean {
		if (tokenStorage.isSeriesDownloaded(series)) return true
		return tokenStorage.isSeriesDownloading(series)
	}

	suspend fun allDownloadedMediaItems(): Array<MediaItem> {
		// Lets this be called before inject() has run by reading a new PreferenceStorage instead.
		return if (this::tokenStorage.isInitialized) {
			tokenStorage.allDownloadedMediaItems()
		} else {
			PreferenceStorage().allDownloadedMediaItems()
		}
	}

	suspend fun allDownloadedSeriesItems(): Array<Series> {
		return if (this::tokenStorage.isInitialized) {
			tokenStorage.allDownloadedSeriesItems()
		} else {
			PreferenceStorage().allDownloadedSeriesItems()
		}
	}

	suspend fun allDownloadingSeriesItems(): Array<Series> {
		return if (this::tokenStorage.isInitialized) {
			tokenStorage.allDownloadingSeriesItems()
		} else {
			PreferenceStorage().allDownloadingSeriesItems()
		}
	}

	/**
	 * True only when the player has a status other than STOP, PAUSED or LOADING and its current
	 * media has the same id as the item.
	 */
	override fun isPlaying(item: AVItem): Boolean {

		val playerManager = this.playerManager
		val mediaStatus: PlayerStatus = playerManager.status() ?: return false
		if (listOf(PlayerStatus.STOP, PlayerStatus.PAUSED).contains(mediaStatus)) {
			return false
		}
		if (mediaStatus == PlayerStatus.LOADING) return false
		val media = playerManager.media ?: return false
		return media.id == item.id
	}

	suspend fun allPlaybackProgressItems(): Array<PlaybackProgress> {
		// "-1" stands in when no user is stored, the same key that updateMediaProgressInUI writes
		// with.
		val userId: String = this.tokenStorage.user?.userId ?: "-1"
		return this.tokenStorage.fetchAllPlaybackProgress(userId)
	}

	private suspend fun insertPlaybackProgress(userId: String, mediaId: String,
	                                           progress: Float): Unit {
		this.tokenStorage.insertPlaybackProgress(userId, mediaId, progress)
	}

	/**
	 * A notification arriving while the activity already exists is handled at once, without the
	 * delay used in onCreate.
	 */
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)

		processIntent(intent)
	}

	@CallSuper
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		inject()

		// Runs on the main looper 300 ms later, after onCreate has returned, reading the
		// activity's intent at that time.
		Handler().postDelayed({
			processIntent(intent)
		}, 300)
	}

	/**
	 * Only HomeActivity reacts. The "app_notification" bundle becomes a UserNotification; for
	 * body, title and id the plain key wins and the gcm or google key is used only when the plain
	 * one is missing.
	 */
	private fun processIntent(intent: Intent?) {
		if (this is HomeActivity) {
			val bundleData: Bundle? = intent?.extras?.getBundle("app_notification")
			if (bundleData != null) {
				val item = UserNotification().apply {
					// set type
					if (bundleData.containsKey("type")) {
						// The type is matched by title; an unknown value leaves it null.
						val notificationType: UserNotificationType? = UserNotificationType.values().firstOrNull {
							it.title == bundleData.getString("type")
						}
						this.type = notificationType
					}
					// set image url
					if (bundleData.containsKey("image")) {
						this.image = bundleData.getString("image")
					}
					// set url
					if (bundleData.containsKey("url")) {
						this.url = bundleData.getString("url")
					}
					//gcm.notification.url
					if (bundleData.containsKey("gcm.notification.url")) {
						// Unlike body, title and id, the gcm URL overwrites a plain "url" when
						// both are present.
						this.url = bundleData.getString("gcm.notification.url")
					}
					// set body
					if (bundleData.containsKey("body")) {
						this.body = bundleData.getString("body")
					}
					// set gcm body
					else
					if (bundleData.containsKey("gcm.notification.body")) {
						this.body = bundleData.getString("gcm.notification.body")
					}
					// set title
					if (bundleData.containsKey("title")) {
						this.title = bundleData.getString("title")
					}
					// set gcm title
					else
					if (bundleData.containsKey("gcm.notification.title")) {
						this.title = bundleData.getString("gcm.notification.title")
					}
					// set id
					if (bundleData.containsKey("id")) {
						this.id = bundleData.getString("id")
					}
					// set google message id
					else
					if (bundleData.containsKey("google.message_id")) {
						this.id = bundleData.getString("google.message_id")
					}
					// A bundle with only a URL and no known type is treated as EXTERNAL_URL; with
					// neither, showNotificationDetail ignores it.
					if (this.type == null) {
						if (this.url?.isNotEmpty() == true) {
							this.type = UserNotificationType.EXTERNAL_URL
						}
					}
				}
				showNotificationDetail(item)
			}
		}
	}

	@CallSuper
	override fun onResume() {
		super.onResume()
		// After 500 ms the mini player is shown, unless picture-in-picture is active or a
		// PlayerFragment dialog is open.
		Handler().postDelayed(
				{
					if (playerManager.playerPIPStatus.value != true) {
						if (!supportFragmentManager.fragments.any {
									it is DialogFragment && it.tag == PlayerFragment.TAG
								}) {
							showMiniPlayer()
						}
					}
				}, 500)
		val intentFilter = IntentFilter(Download.ACTION_DOWNLOAD_COMPLETE)
		// These registrations are undone in onPause, so each resume registers once.
		registerReceiver(downloadCompleteBroadcastReceiver, intentFilter)

		val intentFilterDownloadAbort = IntentFilter(Download.ACTION_DOWNLOAD_ABORT)
		registerReceiver(downloadAbortBroadcastReceiver, intentFilterDownloadAbort)
	}

	/**
	 * Fractions such as 0.25f for a quarter played go to every BaseFragment and, when updateDB is
	 * true, into local storage; they are sent to the API whatever updateDB is.
	 */
	open fun updateMediaProgressInUI(progressPair: Pair<Float, AVItem?>, updateDB: Boolean = true) {
		supportFragmentManager.fragments.forEach {
			if (it is BaseFragment) {
				it.updateMediaProgressInUI(progressPair)
			}
		}
		if (updateDB) {
			getViewModel()?.viewModelScope?.launch {
				val mediaId = progressPair.second?.id ?: return@launch
				val userId = tokenStorage.user?.userId ?: "-1"
				insertPlaybackProgress(userId, mediaId, progressPair.first)
			}
		}
		updateMediaProgressAPI(progressPair)
	}

	@CallSuper
	override fun onPause() {
		super.onPause()
		// Unregistering here must match the registrations in onResume.
		miniPlayerView?.close()
		disposable.clear()
		unregisterReceiver(downloadCompleteBroadcastReceiver)
		unregisterReceiver(downloadAbortBroadcastReceiver)
		window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
	}

	@CallSuper
	override fun onDestroy() {
		super.onDestroy()
		if (!disposable.isDisposed) {
			disposable.dispose()
		}
		// The preview player is released only on API 24 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			previewPlayer.releasePlayer()
		}
		if (this is HomeActivity) {
			// reset location
			val sharedPreferences = getSharedPreferences("location", MODE_PRIVATE)
			sharedPreferences.edit().run {
				putFloat("lat", 0f)
				putFloat("long", 0f)
				apply()
			}
		}
	}

	@CallSuper
	override fun onStart() {
		super.onStart()
		setListener()
		// The observer of an earlier start is removed first, so only one answers.
		getViewModel()?.subscribeUnAuthorizedUser()?.removeObservers(this)
		getViewModel()?.subscribeUnAuthorizedUser()?.observe(this, Observer {
			this.tokenStorage.clearDatabase()
			val intent = Intent(this, MainActivity::class.java).setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			startActivity(intent)
		})
		// Hands the shared PlayerManager to the view model before the playing-item observer is
		// attached.
		getViewModel()?.playerManager = this.playerManager
		getViewModel()?.playingItem?.observe(this, playingItemObserver)

		// Observers are lifecycle-bound, so they stop delivering once this activity is destroyed.
		this.playerManager.playerStatus.observe(this, isPlayingObserver)
	}

	/**
	 * With wifi-only streaming on and mobile data in use, the player service stops unless the
	 * current media has an offline file; with no current media the service is stopped as well.
	 */
	fun performWifiStremOnly(shouldStream: Boolean) {
		//stream over wifi only enabled
		if(shouldStream && isConnectedToMobileData(activity = this)){
			if (playerManager.media?.offlineMediaPath == null) {
				playerManager.stopService()
			}
		}
	}

	@CallSuper
	override fun onStop() {
		super.onStop()
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		// Up navigation pops the fragment back stack first and falls back to a normal back press
		// when it is empty.
		if (item?.itemId == android.R.id.home) {
			if (supportFragmentManager.backStackEntryCount > 0) {
				supportFragmentManager.popBackStack()
			} else {
				this.onBackPressed()
			}
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * When a player fragment closes, the mini player comes back, unless the activity is already
	 * destroyed.
	 */
	override fun onClosedFragment() {
		if (!this.isDestroyed) {
			this.showMiniPlayer()
		}
	}

	/**
	 * A devotion download only saves the item and reports COMPLETED at once; no DownloadHelper
	 * transfer is started.
	 */
	fun performDevotionItemDownload(item: DevotionItem) {
		getViewModel()?.viewModelScope?.launch {
			this@BaseActivity.tokenStorage.save(item)
			this@BaseActivity.onDownloadStatusChanged(item, DownloadStatus.COMPLETED)
		}
	}

	fun performDevotionItemRemove(item: DevotionItem) {
		// The listener performs the removal once the dialog is confirmed.
		this.showRemoveDownloadConfirmDialog(false, positiveButtonClick = DevotionItemRemoveListener(this, item))
	}

	suspend fun isDevotionItemDownloaded(item: DevotionItem): Boolean {
		return tokenStorage.isDevotionItemDownloaded(item)
	}

	/**
	 * A stopped player hides the container and signals padding removal. Otherwise the container is
	 * shown and any old child is replaced by a fresh MiniPlayerView. With position 30000 and
	 * duration 120000 the progress is 0.25; with no player it is 0 divided by 1. Reporting it also
	 * stores it and posts it to the API.
	 */
	private fun showMiniPlayer() {
		getMiniPlayerContainerView()?.let {
			//hide the player if playing stopped
			val mediaStatus: PlayerStatus? = playerManager.status()
			if (mediaStatus == PlayerStatus.STOP) {
				this.hideMiniPlayer()
				this.removePadding()
				return@let
			}
			playerManager.addPlayerStateListener(playerStateListener)
			if (it.visibility != View.VISIBLE) {
				it.visibility = View.VISIBLE
			}
			// Removal is signalled before the old view goes, so the removed and added broadcasts
			// stay paired.
			if (it.childCount > 0) {
				this.removePadding()
				it.removeAllViews()
			}

			miniPlayerView = MiniPlayerView(this)
			it.addView(miniPlayerView?.getContentView())
			this.addPadding()
			miniPlayerView?.show(playerManager = playerManager)
			val progress: Float = (playerManager.player?.currentPosition?.toFloat() ?: 0f) /
				(playerManager.player?.duration?.toFloat() ?: 1f)
			playerManager.media?.let {
				updateMediaProgressInUI(Pair(progress, it))
			}
		}
	}

	/**
	 * Hides the first child and the container and unregisters the state listener; miniPlayerView
	 * still points at the old view.
	 */
	private fun hideMiniPlayer() {
		getMiniPlayerContainerView()?.let {
			if (it.childCount > 0) {
				it.getChildAt(0).visibility = View.GONE
			}
			it.visibility = View.GONE
			playerManager.removePlayerStateListener(playerStateListener)
		}
	}

	/**
	 * The view is updated and hidden before the player is unbound and its service stopped.
	 */
	private fun onPlaybackFinished() {
		miniPlayerView?.setShowPlaying(showPlaying = false)
		miniPlayerView?.close()
		this.hideMiniPlayer()
		this.removePadding()
		playerManager.onUnBind()
		playerManager.stopService()
	}

	private fun removePadding() {
		// A local broadcast named from the package name plus a suffix; it stays inside the app's
		// process for listeners that adjust layout padding.
		LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(this.packageName +
				"#onMiniPlayerRemoved"))
	}

	private fun addPadding() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(this.packageName +
				"#onMiniPlayerAdded"))
	}

	/**
	 * Sent only with a stored token and an item id. TV broadcasts and videos report as Video and
	 * all other types as Audio, handled by shared response and error consumers.
	 */
	private fun updateMediaProgressAPI(progressPair: Pair<Float, AVItem?>) {
		tokenStorage.token?.let {
			val mediaId = progressPair.second?.id ?: return
			getViewModel()?.compositeDisposable?.add(
				profileService.updateMediaProgress(mediaId,
					progressPair.first,
					(if (progressPair.second?.type == MediaType.TvBroadcast || progressPair.second?.type == MediaType.Video) MediaType.Video else
						MediaType.Audio).title, it)
					.compose(getViewModel()?.applySchedulers())
					.subscribe(MediaProgressResponseConsumer, MediaProgressErrorConsumer))
		}
	}

	fun play(item: AVItem, isOffline: Boolean = false) {
		// Offline playback skips the wifi-only check; streaming on mobile data with that setting
		// on shows a toast instead of opening the player.
		if (!isOffline && PreferenceStorage().shouldStreamOnWifiOnly() && isConnectedToMobileData(this)) {
			this.toast(message = getString(R.string.wifi_only_msg))
			return
		}
		PlayerFragment.launch(item, fragmentManager = supportFragmentManager)
	}

	private fun showMediaDownloadMenu(item: MediaItem, view: View, isDownloaded: Boolean) {
		// The outline URL decides between menus: downloaded with an outline gives
		// remove_menu_with_outline, not downloaded without one gives download_menu.
		val outlineURL: String = (item as? AVItem)?.obj?.outlinePdf ?: ""
		view.showPopupMenu(when (isDownloaded) {
			true -> {
				if (outlineURL.isBlank()) {
					R.menu.remove_menu
				} else {
					R.menu.remove_menu_with_outline
				}
			}
			false -> {

				if (outlineURL.isBlank()) {
					R.menu.download_menu
				} else {
					R.menu.download_menu_with_outline
				}
			}
		}, onMenuItemClickListener = PopupMenu.OnMenuItemClickListener { menuItem ->
			when (menuItem.itemId) {
				R.id.downloadItem -> {
					performMediaDownload(item = item)
				}
				R.id.removeItem -> {
					performMediaRemoveDownload(item = item)
				}
				R.id.getOutlineItem -> {
					this.openUploadedFilesInUrl(outlineURL)
				}
			}
			// Every menu click is reported as handled, even ids not listed above.
			return@OnMenuItemClickListener true
		})
	}

	private fun showSeriesDownloadMenu(item: Series, view: View, isDownloaded: Boolean) {
		// Series menus never offer an outline entry.
		view.showPopupMenu(when (isDownloaded) {
			true -> R.menu.remove_menu
			false -> R.menu.download_menu
		}, onMenuItemClickListener = PopupMenu.OnMenuItemClickListener { menuItem ->
			when (menuItem.itemId) {
				R.id.downloadItem -> {
					performSeriesDownload(series = item)
				}
				R.id.removeItem -> {
					performSeriesRemoveDownload(series = item)
				}
			}
			return@OnMenuItemClickListener true
		})
	}

	private fun performSeriesRemoveDownload(series: Series) {
		this.showRemoveDownloadConfirmDialog(true, positiveButtonClick = RemoveDownloadListener(this, series))
	}

	/**
	 * Same network checks as media downloads, without the devotion exception. A null id returns
	 * before any request; TV series fetch watch items and all other types listen items, both with
	 * 100 as the second argument, and SeriesDownloadConsumer handles the result.
	 */
	private fun performSeriesDownload(series: Series) {

		//validate network
		if (!isConnected(this)) {
			this.toast(message = getString(R.string.error_no_internet))
			return
		}
		if (tokenStorage.shouldDownloadOverWifi() && isConnectedToMobileData(this)) {
			this.toast(message = getString(R.string.error_download_over_wifi_only))
			return
		}
		getViewModel()?.compositeDisposable?.add(
			when (series.type) {
				SeriesType.TV_SERIES -> {
					seriesService.fetchWatchSeries(series.id?.toInt() ?: return, 100)
						.compose(getViewModel()?.applySchedulers())
						.subscribe(SeriesDownloadConsumer(this, series), {
							this.toast(
								message = getViewModel()?.onHandleError(error = it)
									?: "Unknown Error")
						})
				}
				else -> {
					seriesService.fetchListenSeries(series.id?.toInt() ?: return, 100)
						.compose(getViewModel()?.applySchedulers())
						.subscribe(SeriesDownloadConsumer(this, series), {
							this.toast(
								message = getViewModel()?.onHandleError(error = it)
									?: "Unknown Error")
						})
				}
			})
	}

	protected fun subscribeToMinistry() {
		// Topic subscriptions go through Firebase Cloud Messaging; only the ministry topic has an
		// unsubscribe method here.
		FirebaseMessaging.getInstance().subscribeToTopic("MinistryUpdates")
	}

	protected fun subscribeToTest() {
		FirebaseMessaging.getInstance().subscribeToTopic("android-test")

	}

	protected fun unSubscribeToMinistry() {
		FirebaseMessaging.getInstance().unsubscribeFromTopic("MinistryUpdates")
	}
}
