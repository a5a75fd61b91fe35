/*
 * Gives each screen fragment a shared base that passes preview playback, download actions and
 * download queries on to its host activity when that host is a BaseActivity, and otherwise does
 * nothing or answers null or false. Dependencies are injected in onCreate through a view component
 * built from the application component. onStart wires the view model's unauthorized-user signal
 * and player manager, onResume registers receivers for advert reloads and mini-player padding, and
 * onPause unregisters them, so those two callbacks must stay paired. Download status changes and
 * playback progress are pushed down through nested child fragments that are also BaseFragments.
 */
package com.solmetec.turningpoint.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solmetec.turningpoint.extensions.getApp
import com.solmetec.turningpoint.features.MainActivity
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.listen.ListenFragment
import com.solmetec.turningpoint.features.home.read.ReadFragment
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.home.today.TodayFragment
import com.solmetec.turningpoint.features.home.watch.WatchFragment
import com.solmetec.turningpoint.injections.components.ViewComponent
import com.solmetec.turningpoint.injections.modules.ViewModule
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.storage.IStorage
import com.solmetec.turningpoint.views.holder.AdMediaEvents
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import javax.inject.Inject

abstract class BaseFragment : Fragment(), AdMediaEvents {

    /**
     * Lazy, so the component is built on first read of component, using whatever activity is
     * attached at that moment; reading it from inject() during onCreate means the fragment is
     * already attached.
     */
    private val componentDelegate by lazy {
        getApp().component.plus(ViewModule(activity))
    }

    val component: ViewComponent
        get() = componentDelegate

    /**
     * Called from onCreate before anything else runs, so injected fields such as tokenStorage are
     * set before onStart reads them.
     */
    abstract fun inject()

    /**
     * Filled only by inject(); being lateinit, reading it before onCreate throws instead of
     * returning null.
     */
    @Inject
    lateinit var tokenStorage: IStorage

    /**
     * Hook run from onActivityCreated, after the view exists, so listeners can be attached to
     * views.
     */
    open fun setListener() {}

    /**
     * Called again on each onStart and each loadAd; a null result skips the unauthorized-user
     * wiring, the player manager hand-off and ad fetching.
     */
    abstract fun setViewModel(): BaseViewModel?

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    /**
     * When the host is not a BaseActivity the call is dropped and readyCallback never runs.
     */
    fun previewPlay(avItem: AVItem, readyCallback: (Player) -> Unit) {
        baseActivity?.previewPlay(avItem, readyCallback)
    }

    fun previewResume() {
        baseActivity?.previewResume()
    }

    fun previewPause() {
        baseActivity?.previewPause()
    }

    fun previewStop() {
        baseActivity?.previewStop()
    }

    fun previewSwitchMute(isMute: Boolean) {
        baseActivity?.previewSwitchMute(isMute)
    }

    /**
     * The thumbnail stays visible until the player is ready; only then is the player view shown,
     * given the player, and the image hidden.
     */
    override fun onAdMediaPlay(avItem: AVItem, playerView: PlayerView, imageView: ImageView) {
        previewPlay(avItem) { player ->
            playerView.visibility = View.VISIBLE
            playerView.player = player
            imageView.visibility = View.GONE
        }
    }

    override fun onAdMediaSwitchMute(isMute: Boolean) {
        previewSwitchMute(isMute)
    }

    /**
     * The default hands the event to every child that is a BaseFragment, and each of those to its
     * own children, so the whole nested tree is reached; overrides must call super to keep that
     * chain.
     */
    open fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        childFragmentManager.fragments.forEach {
            if (it is BaseFragment) {
                it.onDownloadStatusChanged(mediaItem, downloadStatus)
            }
        }
    }

    open fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus) {
        childFragmentManager.fragments.forEach {
            if (it is BaseFragment) {
                it.onDownloadStatusChanged(series, downloadStatus)
            }
        }
    }

    /**
     * Each of these queries yields null, not an empty result, when the host is not a BaseActivity.
     */
    suspend fun allDownloadedMediaItems() = baseActivity?.allDownloadedMediaItems()

    suspend fun allDownloadedSeriesItems() = baseActivity?.allDownloadedSeriesItems()

    suspend fun allDownloadingSeriesItems() = baseActivity?.allDownloadingSeriesItems()

    suspend fun allPlaybackProgressItems() = baseActivity?.allPlaybackProgressItems()

    fun allDownloadingMediaItems() = baseActivity?.allDownloadingMediaItems()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
    }

    override fun onStart() {
        super.onStart()
        setViewModel()?.run {
            // The observer is bound to this fragment's lifecycle; the one of an earlier start is
            // removed first, so only one answers. On an unauthorized signal, stored data is
            // cleared and MainActivity starts as the root of a fresh task.
            subscribeUnAuthorizedUser().removeObservers(this@BaseFragment)
            subscribeUnAuthorizedUser().observe(this@BaseFragment, Observer {
                tokenStorage.clearDatabase()
                startActivity(Intent(context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            })
            // The player manager is copied from the host activity onto the view model on every
            // start, and set to null if the host is not a BaseActivity.
            playerManager = baseActivity?.playerManager
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListener()
    }

    override fun onPause() {
        super.onPause()
        // Pausing the preview first stops ad playback as soon as the fragment leaves the
        // foreground.
        previewPause()
        context?.unregisterReceiver(locationChangeReceiver)
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(miniPlayerBroadCast) }
    }

    override fun onResume() {
        super.onResume()
        // The location check applies only to the home tab screens, plus series detail when hosted
        // by HomeActivity.
        if (this is TodayFragment || this is ListenFragment || this is WatchFragment || this is ReadFragment || this is SeriesDetailFragment
            //since series detail can be called from watch or any other screen, this checks if it was called from home activity
            && activity is HomeActivity
        ) {
            val preferences = context?.getSharedPreferences("location", Context.MODE_PRIVATE)
            //Only checks the location when the location service was not previously disabled, otherwise resets the flag
            if (preferences != null && preferences.getBoolean("wasLocationServiceAllowed", true)) {
                (activity as HomeActivity).checkForLocation()
            } else {
                context!!.getSharedPreferences("location", Context.MODE_PRIVATE).edit().putBoolean("wasLocationServiceAllowed", true).apply()
            }
        }
        // Advert reload broadcasts reach loadAd through this receiver only while the fragment is
        // resumed.
        context?.registerReceiver(locationChangeReceiver, IntentFilter("update_advert_content"))
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                    miniPlayerBroadCast,
                    IntentFilter().apply {
                        // Actions carry the package name as a prefix so they match the strings
                        // that miniPlayerBroadCast compares against.
                        addAction("${context?.packageName}#onMiniPlayerAdded")
                        addAction("${context?.packageName}#onMiniPlayerRemoved")
                    })
        }
    }

    open fun addPadding(){}

    open fun removePadding(){}

    //Receiver for local broadcasts that add or remove the padding for the mini player
    private val miniPlayerBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action.let {
                // Any other action matches neither branch and is ignored.
                when (it) {
                    "${context?.packageName}#onMiniPlayerRemoved" -> removePadding()
                    "${context?.packageName}#onMiniPlayerAdded" -> addPadding()
                }
            }
        }
    }

    fun showMediaDownloadMenu(mediaItem: MediaItem, view: View) {
        baseActivity?.showMediaDownloadMenu(mediaItem, view)
    }

    fun showSeriesDownloadMenu(series: Series, view: View) {
        baseActivity?.showSeriesDownloadMenu(series, view)
    }

    fun performMediaDownload(mediaItem: MediaItem) {
        baseActivity?.performMediaDownload(mediaItem)
    }

    fun performMediaRemoveDownload(mediaItem: MediaItem) {
        baseActivity?.performMediaRemoveDownload(mediaItem)
    }

    fun showDevotionDownloadMenu(devotionItem: DevotionItem, view: View) {
        baseActivity?.showDevotionDownloadMenu(devotionItem, view)
    }

    fun performDevotionItemDownload(devotionItem: DevotionItem) {
        baseActivity?.performDevotionItemDownload(devotionItem)
    }

    fun performDevotionItemRemove(devotionItem: DevotionItem) {
        baseActivity?.performDevotionItemRemove(devotionItem)
    }

    suspend fun isDownloaded(mediaItem: MediaItem): Boolean {
        // Items of type Devotions must be DevotionItem instances, since the cast is unchecked;
        // they are checked through the devotion lookup, all other types through the general one,
        // and a missing host gives false.
        return if (mediaItem.type != MediaType.Devotions) {
            baseActivity?.isDownloaded(mediaItem) ?: false
        } else {
            baseActivity?.isDevotionItemDownloaded(mediaItem as DevotionItem) ?: false
        }
    }

    fun isDownloading(mediaItem: MediaItem): Boolean {
        return baseActivity?.isDownloading(mediaItem) ?: false
    }

    /**
     * The pair holds the progress value and the item it belongs to; only children still added to
     * their fragment manager receive it, and each passes it on to its own children.
     */
    open fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        childFragmentManager.fragments.forEach {
            if (it is BaseFragment) {
                if (it.isAdded) {
                    it.updateMediaProgressInUI(progress)
                }
            }
        }
    }

    /**
     * A single instance per fragment, so the object registered in onResume is the same one onPause
     * unregisters.
     */
    val locationChangeReceiver = LocationChangeReceiver()

    //Reloads the ad whenever the advert content needs an update
    inner class LocationChangeReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?){
            loadAd()
        }
    }

    /**
     * Only the listed screens fetch an ad; on any other fragment the advert broadcast has no
     * effect.
     */
    fun loadAd(){
        if(this is TodayFragment || this is ListenFragment || this is WatchFragment || this is ReadFragment || this is ArticleDetailFragment || this is SeriesDetailFragment || this is DevotionDetailFragment ){
            setViewModel()?.fetchAd()
        }
    }

    /**
     * Listener handed to views so their menu taps reach the fragment's download methods and from
     * there the host activity.
     */
    val downloadMenuListenerImpl: DownloadMenuListener = object: DownloadMenuListener{
        override fun onDownloadMenuTap(mediaItem: MediaItem) {
            performMediaDownload(mediaItem)
        }

        override fun onRemoveMenuTap(mediaItem: MediaItem) {
            performMediaRemoveDownload(mediaItem)
        }

        override fun showDownloadMenu(mediaItem: MediaItem, view: View) {
            showMediaDownloadMenu(mediaItem, view)
        }

        override fun showDevotionDownloadMenu(devotionItem: DevotionItem, view: View) {
            // The this@BaseFragment qualifier is needed because the bare name would resolve to
            // this object's own override and call itself forever.
            this@BaseFragment.showDevotionDownloadMenu(devotionItem, view)
        }

        override fun showDownloadMenu(series: Series, view: View) {
            showSeriesDownloadMenu(series, view)
        }
    }
}
