/*
 * Shows one series handed in through the fragment arguments: a header with title and image, a list
 * of its media items, and an advert card. On view creation it attaches one of two adapters based
 * on the series type. It then fills that list from the locally stored copy of the series, or from
 * the view model's seriesLiveData after an API fetch. Both adapters are kept up to date with
 * downloaded and downloading ids, but only the attached one receives items, selection listeners
 * and progress. The view model must exist from onCreate before any view callback uses it.
 */
package com.solmetec.turningpoint.features.home.series

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.addHorizontalSpaceDecoration
import com.solmetec.turningpoint.extensions.getCompatColor
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.openUrlInBrowserWithToken
import com.solmetec.turningpoint.extensions.play
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.listen.CurrentAdapter
import com.solmetec.turningpoint.features.home.profile.offline.adapters.WatchAdapter
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.AdvertLocation
import com.solmetec.turningpoint.models.ItemResponse
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesType
import com.solmetec.turningpoint.models.copy
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.utilities.loadNetworkImage
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip

import javax.inject.Inject

import kotlinx.coroutines.launch

class SeriesDetailFragment : BaseFragment() {
    private lateinit var viewModel: SeriesDetailViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Read back from the arguments in onCreate. setData may change its type, and setupUI,
     * onDownloadStatusChanged and the ad location all follow the changed value.
     */
    private var series: Series? = null
    /**
     * Used by the watch list. It copies the MediaItem into a fresh AVItem and plays it without the
     * downloaded flag that playMedia passes.
     */
    private val watchOnItemSelectListener: OnItemSelectListener<MediaItem> = object : OnItemSelectListener<MediaItem> {
        override fun onItemSelected(item: MediaItem, position: Int, view: View) {
            val avItem = AVItem()
            avItem.copy(item)
            play(avItem)
        }
    }
    /**
     * Used by the listen list. Selected items that are not AVItem are ignored.
     */
    private val onItemSelectListener = object : OnItemSelectListener<Any> {
        override fun onItemSelected(item: Any, position: Int, view: View) {
            if (item is AVItem) {
                playMedia(item)
            }
        }
    }
    /**
     * Both adapters are built when the fragment is constructed, so their download menu listener is
     * wired before onCreate runs.
     */
    private val listenAdapter = CurrentAdapter().apply {
        downloadMenuListener = downloadMenuListenerImpl
        adMediaEvents = this@SeriesDetailFragment
    }

    private val watchAdapter = WatchAdapter(false).apply {
        downloadMenuListener = downloadMenuListenerImpl
    }

    companion object {
        private const val EXTRA_SERIES = "extra.series"
        /**
         * Stores the series as a Parcelable under EXTRA_SERIES, which onCreate reads back.
         */
        fun newInstance(series: Series): SeriesDetailFragment {
            return SeriesDetailFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(EXTRA_SERIES, series)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.series_detail_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model, including its cached ad, is returned
        // after the view is recreated.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[SeriesDetailViewModel::class.java]
        series = arguments?.getParcelable(EXTRA_SERIES)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host activity must be an AppCompatActivity for these casts to succeed.
        val toolbar: Toolbar? = view.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Needed so that onCreateOptionsMenu is called to tint the search icon.
        setHasOptionsMenu(true)

        requireView().findViewById<TextView>(R.id.titleTextView)?.text =
            series?.title?.trim()
        series?.images?.square?.let {
            requireView().findViewById<ImageView>(R.id.featureImgSeries).loadNetworkImage(
                it
            )
        }

        viewModel.seriesLiveData.observe(this, Observer {
            // Only the first Series in the response is shown; a response with none changes nothing.
            it.items.firstOrNull()?.let(::setData)
        })

        // Must run before any setData call, because setData only fills the adapter already
        // attached to the list.
        setupUI()
        // Prefer the locally stored series; fall back to the API when it isn't stored
        viewModel.viewModelScope.launch {
            // A series with a null id returns from the coroutine early, so neither the local copy
            // nor the API is loaded.
            series?.let { series ->
                tokenStorage.getSeriesItemById(series.id ?: return@launch).also {
                    if (it != null) {
                        setData(it)
                    } else {
                        loadFromApi()
                    }
                }
            }
        }

        viewModel.adSection.observe(this, Observer { adItem ->
            showAd(adItem)
        })

        // Fetches an ad only when none is cached; otherwise the observer above re-delivers the
        // cached one. Radio series use the LISTEN location and every other type uses WATCH.
        if (viewModel.adSection.value == null) {
            viewModel.adLocation =
                    if (series?.type == SeriesType.RADIO_SERIES) AdvertLocation.LISTEN.rawValue else AdvertLocation.WATCH.rawValue
            viewModel.fetchAd()
        }


    }

    /**
     * TV series get watchAdapter with horizontal spacing; any other type, null included, gets
     * listenAdapter. setData calls this again after switching a radio series to TV.
     */
    fun setupUI() {
        requireView().findViewById<Chip>(R.id.chip)?.text = series?.type?.title?.toUpperCase()
        requireView().findViewById<RecyclerView>(R.id.sectionList).apply {
            adapter = if (series?.type == SeriesType.TV_SERIES) {
                requireView().findViewById<RecyclerView>(R.id.sectionList)
                    .addHorizontalSpaceDecoration(R.dimen.spacing_large, R.dimen.spacing_large)
                watchAdapter
            } else {
                listenAdapter
            }
        }
    }


    /**
     * This observer only toggles the progress bar and shows errors; the series items are not read
     * from this resource.
     */
    private fun loadFromApi() {
        viewModel.fetchSeriesDetail(series)
            .observe(this, Observer<ApiResponseResource<ItemResponse<Series>>> {
                // LOADING shows the spinner; ERROR hides it and toasts the message, which must be
                // non-null here; SUCCESS only hides it.
                when (it.status) {
                    Status.LOADING -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                    Status.ERROR -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        toast(it.message!!)
                    }
                    Status.SUCCESS -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The downloaded-id set built here is one instance shared by both adapters, so whichever
        // adapter is attached sees the same ids.
        viewModel.viewModelScope.launch {
            allDownloadedMediaItems()?.let {
                val ids = it.mapNotNull { item -> item.id }.toMutableSet()
                watchAdapter.downloadedMediaItems = ids
                listenAdapter.downloadedMediaItems = ids
            }
            allPlaybackProgressItems()?.let {
                // With no API result yet (for example when the list was filled from local
                // storage), progress goes straight into the attached adapter's map keyed by media
                // id. Otherwise it is sent through the activity with a bare AVItem that carries
                // only the id.
                if (viewModel.seriesLiveData.value == null) {
                    it.forEach { progress ->
                        progress.mediaId?.let { id ->
                            (requireView().findViewById<RecyclerView>(R.id.sectionList)
                                .adapter as BaseRecyclerAdapter<*, *>).progressItems[id] =
                                progress.progress
                        }
                    }

                } else {
                    it.forEach { progress ->
                        progress.mediaId?.let { id ->
                            baseActivity?.updateMediaProgressInUI(Pair(progress.progress,AVItem().apply {
                                this.id =  id
                            }), false)
                        }
                    }
                }
            }
        }
        // Runs outside the coroutine, so the downloading ids can be assigned before the downloaded
        // ids above.
        allDownloadingMediaItems()?.let {
            val ids = it.mapNotNull { item -> item.id }.toMutableSet()
            watchAdapter.downloadingMediaItems = ids
            listenAdapter.downloadingMediaItems = ids
        }
    }

    /**
     * Routes by the current series type, so after a radio series switches to TV, updates go to
     * watchAdapter.
     */
    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        if (series?.type == SeriesType.TV_SERIES) {
            watchAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
        } else {
            listenAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
        }
    }

    /**
     * Falls back to black when there is no context to resolve the dark colour.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.search)
        searchItem?.icon?.setColorFilter(
            context?.getCompatColor(R.color.dark) ?: Color.BLACK,
            PorterDuff.Mode.SRC_ATOP
        )
    }


    /**
     * Fills whichever adapter is attached and sets its matching listener. For example, a radio
     * series with empty items becomes TV, swaps to watchAdapter and is fetched again. A TV series
     * that is still empty is left as is, so this retry happens at most once.
     */
    private fun setData(seriesDetail: Series) {
        if (requireView().findViewById<TextView>(R.id.sectionTitle) != null) {
            requireView().findViewById<TextView>(R.id.sectionTitle)?.isVisible = true
        }
        requireView().findViewById<RecyclerView>(R.id.sectionList)?.apply {
            if (adapter is CurrentAdapter) {
                listenAdapter.setItems(seriesDetail.items)
                listenAdapter.listener = onItemSelectListener
            } else if (adapter is WatchAdapter) {
                watchAdapter.setItems(seriesDetail.items)
                watchAdapter.listener = watchOnItemSelectListener
            }
        }
        // An empty radio series is retried as a TV series
        if (seriesDetail.items.isNullOrEmpty()) {
            if (series?.type == SeriesType.RADIO_SERIES) {
                series?.type = SeriesType.TV_SERIES
                setupUI()
                loadFromApi()
            }
        }
    }

    /**
     * The back button pops this fragment off the parent's back stack.
     */
    override fun setListener() {
        requireView().findViewById<TextView>(R.id.buttonBack).setOnClickListener { parentFragmentManager.popBackStack() }
    }

    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * The second argument is true only when the attached adapter's downloaded set, filled in
     * onResume, contains the item's id.
     */
    private fun playMedia(item: AVItem) {
        play(
            item,
            (requireView().findViewById<RecyclerView>(R.id.sectionList)
                    .adapter as BaseRecyclerAdapter<*, *>).downloadedMediaItems
                    .contains(item.id))
    }

    /**
     * After the base handling, only the attached adapter is updated; the detached one keeps its
     * old progress.
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        when (requireView().findViewById<RecyclerView>(R.id.sectionList).adapter) {
            listenAdapter -> {
                listenAdapter.updateMediaProgressInUI(progress)
            }
            watchAdapter -> {
                watchAdapter.updateMediaProgressInUI(progress)
            }
        }
    }

    /**
     * The card is made visible only when the ad has a valid image, but the click listener is set
     * either way. A click opens the URL with the web token when one is stored, otherwise without
     * it, and does nothing when the ad has no URL.
     */
    private fun showAd(adItem: AdItem) {
        adItem.validImage?.let {
            requireView().findViewById<MaterialCardView>(R.id.adCardView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.adImageView).loadNetworkImage(
                it
            )
        }
        requireView().findViewById<MaterialCardView>(R.id.adCardView)?.setOnClickListener {
            adItem.obj?.url?.let { url ->
                if (tokenStorage.webToken != null)
                    tokenStorage.webToken?.let { token -> context?.openUrlInBrowserWithToken(url, token) }
                else
                    context?.openUrlInBrowser(url)
            }
        }
    }
}
