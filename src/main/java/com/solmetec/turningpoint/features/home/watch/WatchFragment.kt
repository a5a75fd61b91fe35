/*
 * Builds the Watch home screen from WatchViewModel's LiveData sections: a featured header item, a
 * tab section with current and scheduled broadcasts, an "other series" strip, and an ad inside the
 * current list. Each section is drawn at once if the view model already holds a value; otherwise
 * an observer is registered and shouldLoad is set, so getWatchList is observed and its status
 * drives the swipe-refresh spinner. onCreate must run before the view callbacks, because it
 * creates the view model and layout managers and seeds the adapters with download and progress
 * state. Later download-status and playback-progress callbacks go to the two CurrentAdapter
 * instances, the series adapter and the header view. Tab selection swaps adapters and layout
 * managers on shared RecyclerViews.
 */
package com.solmetec.turningpoint.features.home.watch

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.play
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.extensions.toolbarTitleView
import com.solmetec.turningpoint.extensions.setupToolbarScrollingBehaviour
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.listen.SeriesAdapter
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Watch
import com.solmetec.turningpoint.models.pages.WatchTab
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.utilities.DateTimeUtils
import com.solmetec.turningpoint.utilities.DisplayUtils
import com.solmetec.turningpoint.utilities.loadHeaderImage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Overrides the BaseFragment hooks inject, setViewModel and setListener, and reacts to download
 * and progress callbacks that arrive through BaseFragment.
 */
class WatchFragment : BaseFragment() {

    /**
     * Obtained from the hosting activity's ViewModelProvider in onCreate, so cached sections
     * outlive a recreated fragment view as long as the activity lives.
     */
    private lateinit var viewModel: WatchViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The inflated header, stored at the end of setupWatchFeatureHeader; until then it is null and
     * onHeaderItemDownloadStatusChanged changes nothing.
     */
    private var headerView: View? = null

    /**
     * Horizontal, non-reversed manager for the featured row; created in onCreate and attached to
     * recyclerViewFeature only when tab 0 is selected.
     */
    private lateinit var layoutManagerFeature: LinearLayoutManager

    /**
     * Assigned in setupTabSection before the tab listener is attached, so onTabSelected always
     * finds it set.
     */
    private lateinit var recyclerViewFeature: RecyclerView

    /**
     * Shared by both tabs: tab 0 shows currentAdapter in a grid, tab 1 shows scheduleAdapter in a
     * list; addPadding and removePadding check isInitialized because onResume can run before the
     * tab section exists.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Two spans, with span sizes decided by currentAdapter.spanSizeHelper.
     */
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Routes clicks from both current adapters: AVItems are played, AdItems open their URL only
     * when both obj and url are non-null, and any other item type, such as the String section
     * titles, is ignored.
     */
    private val onItemSelectListener = object : OnItemSelectListener<Any> {
        override fun onItemSelected(
                item: Any,
                position: Int,
                view: View
        ) {
            when (item) {
                is AVItem -> playMedia(item)
                is AdItem -> {
                    item.obj?.url?.let {
                        context?.openUrlInBrowser(it)
                    }
                }
            }
        }
    }

    /**
     * Backs the main "more videos" grid; the featured adapter below gets the same listener, ad
     * callbacks and download menu handler, so both lists behave alike.
     */
    private val currentAdapter = CurrentAdapter().apply {
        addListener(onItemSelectListener)
        adMediaEvents = this@WatchFragment
        downloadMenuListener = downloadMenuListenerImpl
    }
    private val currentAdapterFeatured = CurrentAdapter().apply {
        addListener(onItemSelectListener)
        adMediaEvents = this@WatchFragment
        downloadMenuListener = downloadMenuListenerImpl
    }
    /**
     * Its item click listener is attached later, in setupOtherSeries.
     */
    private val seriesAdapter = SeriesAdapter().apply {
        downloadMenuListener = downloadMenuListenerImpl
    }
    /**
     * Filled in setupScheduleTab and shown only while tab 1 is selected.
     */
    private val scheduleAdapter = ScheduleAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Holds the selected tab position across view recreation; setupTabSection reselects it after
     * rebuilding the tabs.
     */
    private var currentTab = WatchTab.TabTitle.CURRENT.ordinal

    private var otherView: View? = null

    /**
     * Only drives the refresh indicator: LOADING shows it, ERROR hides it and toasts the message,
     * SUCCESS hides it.
     */
    private val watchListObserver = Observer<ApiResponseResource<Watch>> {
        when (it.status) {
            Status.LOADING -> view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            Status.ERROR -> {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                toast(it.message!!)
            }
            Status.SUCCESS -> {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
    }

    /**
     * A mutated copy of the search icon, so the tinting applied while scrolling does not affect
     * other users of the same drawable resource; set in onCreateOptionsMenu.
     */
    private var searchMenuItemDrawable: Drawable? = null

    /**
     * Becomes true when any view model section had no cached value, which makes
     * setupViewModelObservers observe getWatchList.
     */
    private var shouldLoad = false

    private fun playMedia(item: AVItem) {
        // The second argument tells play whether this item's id is in the set of downloaded media
        // ids held by currentAdapter.
        play(item, currentAdapter.downloadedMediaItems.contains(item.id))
    }

    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel {
        return viewModel
    }

    override fun setListener() {
        // The refresh spinner starts at 100 px and settles at 200 px from the top, without
        // scaling.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setProgressViewOffset(false,100,200)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Each pull observes getWatchList again with the same observer and asks HomeActivity
            // to fetch the location.
            viewModel.getWatchList().observe(
                    this,
                    watchListObserver
            )
            (activity as HomeActivity).fetchLocation()
        }

        // Tapping the toolbar title scrolls the content back to the top.
        view!!.findViewById<Toolbar>(R.id.toolbar).toolbarTitleView?.setOnClickListener {
            view!!.findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager attaches the returned view.
        return inflater.inflate(
                R.layout.fragment_watch,
                container,
                false
        )
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu to be called, which is where the scrolling toolbar is set
        // up.
        setHasOptionsMenu(true)

        activity?.let {
            viewModel = ViewModelProviders.of(it, viewModelFactory)
                    .get(WatchViewModel::class.java)

            /**
             * Configure the GridLayoutManager of the [recyclerView]
             */
            gridLayoutManager = GridLayoutManager(it, 2).apply {
                layoutManagerFeature = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                spanSizeLookup = currentAdapter.spanSizeHelper
            }

            /**
             * Configure the LinearLayoutManager of the [recyclerView]
             */
            linearLayoutManager = LinearLayoutManager(it)
        }

        // Runs in order: downloaded media ids, downloaded series ids, downloading series ids, then
        // playback progress; both current adapters receive the same set instance, not copies.
        viewModel.viewModelScope.launch {
            /**
             * Restore the statuses of [MediaItem]s that have been downloaded previously
             */
            allDownloadedMediaItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                currentAdapter.downloadedMediaItems = it
                currentAdapterFeatured.downloadedMediaItems = it
            }

            /**
             * Restore the statuses of [Series] that have been downloaded previously
             */
            allDownloadedSeriesItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                seriesAdapter.downloadedSeriesItems = it
                // Calling loadSeries again rebinds the series strip now that its status sets are
                // filled, or re-registers the series observer if the section is still empty.
                loadSeries()
            }

            /**
             * Restore the statuses of [Series] that are currently downloading, if any
             */
            allDownloadingSeriesItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                seriesAdapter.downloadingSeriesItems = it
                loadSeries()
            }

            val progressItems = allPlaybackProgressItems()
            // With no cached series section, progress is written straight into the two adapters'
            // maps keyed by media id; otherwise each entry goes through
            // baseActivity.updateMediaProgressInUI with a bare AVItem that carries only the id.
            if (viewModel.seriesItemsSection.value == null) {
                /**
                 * Restore the progress made on each [MediaItem] achieved previously
                 */
                progressItems?.forEach { item ->
                    item.mediaId?.let { mediaId ->
                        currentAdapter.progressItems[mediaId] = item.progress
                        currentAdapterFeatured.progressItems[mediaId] = item.progress
                    }
                }
            } else {
                progressItems?.forEach { item ->
                    item.mediaId?.let { mediaId ->
                        baseActivity?.updateMediaProgressInUI(
                                Pair(item.progress, AVItem().apply { id = mediaId }),
                                false
                        )
                    }
                }
            }
        }
        /**
         * Restore the statuses of [MediaItem]s that are currently downloading, if any
         */
        allDownloadingMediaItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
            // Unlike the steps above, this runs directly in onCreate, outside the coroutine.
            currentAdapter.downloadingMediaItems = it
            currentAdapterFeatured.downloadingMediaItems = it
        }
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
                view,
                savedInstanceState
        )
        // Becoming the support action bar is what puts the options menu, including the search
        // item, on this toolbar.
        val toolbar: androidx.appcompat.widget.Toolbar = view.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        setupViewModelObservers()
    }

    override fun onCreateOptionsMenu(
            menu: Menu,
            inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(
                menu,
                inflater
        )
        val searchMenuItem = menu.findItem(
                R.id.search
        )
        // Search icon lookups are null-safe, so a menu without R.id.search leaves the drawable
        // null and the scrolling setup below does nothing.
        searchMenuItemDrawable = searchMenuItem?.icon?.mutate()

        setupScrollingToolBarBehaviour()
    }

    /**
     * Handle [MediaItem] download status change.
     * Updates the header and notifies the adapters to update the UI
     */
    override fun onDownloadStatusChanged(
            mediaItem: MediaItem,
            downloadStatus: DownloadStatus
    ) {
        super.onDownloadStatusChanged(
                mediaItem,
                downloadStatus
        )
        val headerItemsSection = viewModel.headerItemsSection.value
        // Only the first header item is compared with the changed media item by id.
        if (headerItemsSection != null && headerItemsSection.items[0].id == mediaItem.id) {
            onHeaderItemDownloadStatusChanged(downloadStatus)
        }
        // Both lists get the change with the third argument set to true, since the same item may
        // appear in either.
        currentAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
        currentAdapterFeatured.onDownloadStatusChanged(mediaItem, downloadStatus, true)
    }

    /**
     * Observers of changes made in viewModel
     */
    private fun setupViewModelObservers() {
        /**
         * Read headerItemsSection from viewModel if it exists
         * else, observe viewModel for changes
         */
        val headerItemsSection = viewModel.headerItemsSection.value
        if (headerItemsSection != null) {
            setupWatchFeatureHeader(headerItemsSection)
        } else {
            // Observers here use the fragment as lifecycle owner and outlive the view, so old ones
            // are removed first to avoid a second setup each time the view is recreated.
            viewModel.headerItemsSection.removeObservers(this)
            viewModel.headerItemsSection.observe(this, Observer {
                setupWatchFeatureHeader(it)
            })
            shouldLoad = true
        }

        /**
         * Read tabItemsSection from viewModel if it exists
         * else, observe viewModel for changes
         */
        val tabItemsSection = viewModel.tabItemsSection.value
        if (tabItemsSection != null) {
            setupTabSection(tabItemsSection)
        } else {
            viewModel.tabItemsSection.removeObservers(this)
            viewModel.tabItemsSection.observe(this, Observer {
                setupTabSection(it)
            })
            shouldLoad = true
        }

        // Follows the same cached-or-observe pattern as the other sections, and may also set
        // shouldLoad.
        loadSeries()

        /**
         * Read adSection from viewModel if it exists
         * else, observe viewModel for changes
         */
        val adSection = viewModel.adSection.value
        if (adSection != null) {
            setupAd(adSection)
        } else {
            viewModel.adSection.removeObservers(this)
            viewModel.adSection.observe(this, Observer {
                setupAd(it)
            })
            shouldLoad = true
        }

        /**
         * If there's need to load data from network,
         * make watchListObserver watch viewModel for changes
         */
        if (shouldLoad) {
            // Reached when at least one section above had no value yet.
            viewModel.getWatchList().observe(
                    this,
                    watchListObserver
            )
        }
    }

    private fun loadSeries() {
        val seriesItemsSection = viewModel.seriesItemsSection.value
        if (seriesItemsSection != null) {
            setupOtherSeries(seriesItemsSection)
        } else {
            viewModel.seriesItemsSection.removeObservers(this)
            viewModel.seriesItemsSection.observe(this, Observer {
                setupOtherSeries(it)
            })
            shouldLoad = true
        }
    }

    private fun setupScrollingToolBarBehaviour() {
        // All views are looked up from the current root; if the header, the search drawable or the
        // toolbar is missing, nothing is configured.
        val mediaHeader = view?.findViewById<View>(R.id.mediaHeader)
        val tintDrawable = searchMenuItemDrawable
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)
        if (mediaHeader != null && tintDrawable != null && toolbar != null) {
            // The overlapped color is white and the hidden-toolbar color is dark.
            val colorTextColorPrimary = ContextCompat.getColor(context!!, R.color.white)
            val colorBackGround = ContextCompat.getColor(context!!, R.color.dark)
            scrollView?.setupToolbarScrollingBehaviour(
                    /**
                     * The view used to gauge whether the toolbar alpha should change, or remain opaque
                     */
                    scrollingView = mediaHeader,
                    /**
                     * The toolbar
                     */
                    toolbar = toolbar,
                    /**
                     * search button
                     */
                    drawable = tintDrawable,
                    /**
                     * text color of the search button
                     */
                    overlappedColor = colorTextColorPrimary,

                    /**
                     * background of toolbar when scrolled
                     */
                    overlappedBackgroundDrawableResource = R.drawable.overlay,
                    /**
                     * toolbar color when hidden
                     */
                    color = colorBackGround,
                    /**
                     * Icon Background when visible
                     */
                    backgroundDrawableResource = R.drawable.white_overlay
            )
        }
    }

    private fun setupAd(ad: AdItem) {
        // The ad's position in the list comes from adItemIndex, set in setupCurrentTab.
        currentAdapter.showAd(ad)
    }

    /**
     * This method will be used to setup other series link
     * @param seriesSection, The [seriesSection] containing the [series] link section data to be shown in
     * the UI component
     */
    private fun setupOtherSeries(seriesSection: ItemsSection<Series>) {
        // A non-zero section-level bspOnly hides the whole strip. Per item, bspOnly of true or
        // null keeps the item only for a BSP user, and false keeps it for everyone; for example,
        // an item with a null flag is dropped for a non-BSP user.
        if (seriesSection.items.isEmpty() || seriesSection.bspOnly != 0) return
        val seriesItems = seriesSection.items.filter {
            if (it.bspOnly != false) {
                tokenStorage.user?.isBsp == true
            } else true
        }

        // If nothing survives the filter, the container keeps its current visibility and the
        // adapter keeps its old items.
        if (seriesItems.isEmpty()) return
        otherView = view?.findViewById(R.id.sectionSeriesContainer)

        otherView?.isVisible = true

        val seriesItemRecyclerView = otherView?.findViewById<RecyclerView>(R.id.list)

        otherView?.findViewById<TextView>(R.id.headerSection)?.let {
            it.text = context?.getString(R.string.title_other_series)
            it.visibility = View.VISIBLE
        }
        // Adds 16dp, converted to pixels, on the left and right only.
        seriesItemRecyclerView?.setPadding(DisplayUtils.convertDpToPX(context,16f).toInt(), 0,DisplayUtils.convertDpToPX(context,16f).toInt(),0 )

        seriesItemRecyclerView?.layoutManager = LinearLayoutManager(
                context!!, RecyclerView.HORIZONTAL, false
        )

        // setItems uses the filtered list, so showSeries later treats a non-empty adapter as
        // "series to see".
        seriesAdapter.setItems(seriesItems)

        seriesItemRecyclerView?.adapter = seriesAdapter

        seriesAdapter.listener = onSeriesItemClickListener
    }

    /**
     * This method will be used to setup header view
     * @param itemsSection, The [itemsSection] containing the data to be shown in
     * the UI component
     */
    private fun setupWatchFeatureHeader(itemsSection: ItemsSection<AVItem>) {
        // Only the first item of the section is used; the section is expected to hold at least
        // one.
        val avItem = itemsSection.items[0]
        view?.findViewById<View>(R.id.mediaHeader)?.run {
            visibility = View.VISIBLE

            findViewById<TextView>(R.id.currentDate)?.text = DateTimeUtils.formatCurrentDate()

            findViewById<TextView>(R.id.title)?.text = avItem.title

            avItem.img?.let {
                // INVISIBLE rather than GONE keeps the image's layout space while the header image
                // loads.
                findViewById<ImageView>(R.id.listenFeatureImage)?.visibility = View.INVISIBLE

                val imageView = findViewById<ImageView>(R.id.listenFeatureImage)

                val gradientColor = avItem.gradientColor

                val foregroundView = findViewById<View>(R.id.featuredForegroundView)

                val layout = findViewById<ConstraintLayout>(R.id.featuredContentContainer)

                imageView?.loadHeaderImage(it, gradientColor, foregroundView, layout)
            }

            // Tapping the header or the play button copies the latest progress from
            // currentAdapter.progressItems, which is null if none was recorded, into the item
            // before playing.
            setOnClickListener {
                avItem.userProgress = currentAdapter.progressItems[avItem.id]
                playMedia(avItem)
            }

            findViewById<FloatingActionButton>(R.id.fabPlayIcon)?.setOnClickListener {
                avItem.userProgress = currentAdapter.progressItems[avItem.id]
                playMedia(avItem)
            }

            // A muted-style preview is started only for Video and TvBroadcast items, matched by
            // type title; the callback swaps the image for the PlayerView, and GONE frees the
            // image's space.
            if (avItem.type?.title == MediaType.Video.title || avItem.type?.title == MediaType.TvBroadcast.title) {
                previewPlay(avItem) { player ->
                    //hide the image and show the video

                    findViewById<PlayerView>(R.id.previewPlayerView)?.run {
                        visibility = View.VISIBLE
                        this.player = player
                    }
                    findViewById<ImageView>(R.id.listenFeatureImage)?.visibility = View.GONE
                }
            }
            // Looked up from the fragment root rather than the header, and opens the download menu
            // for this item.
            view!!.findViewById<ImageView>(R.id.headerOverflowImageView)?.setOnClickListener {
                showMediaDownloadMenu(avItem, it)
            }

            // These checks only turn the indicators on; later changes are handled by
            // onHeaderItemDownloadStatusChanged through headerView.
            viewModel.viewModelScope.launch {
                if (isDownloaded(avItem)) findViewById<ImageView>(R.id.offlineIndicator)?.visibility =
                        View.VISIBLE
            }

            if (isDownloading(avItem)) findViewById<ProgressBar>(R.id.downloadProgressBar)?.visibility =
                    View.VISIBLE

            headerView = this
        }
    }

    /**
     * This method will be used to setup tab section
     * @param tabItemsSection, The [tabItemsSection] containing the data to be shown in
     * the UI component
     */
    private fun setupTabSection(tabItemsSection: ItemsSection<WatchTab>) {
        val tabItems = tabItemsSection.items

        view?.findViewById<View>(R.id.tabSectionView)?.run {
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            // Both lists are assigned before the tab listener is attached, so onTabSelected can
            // use them.
            this@WatchFragment.recyclerView = findViewById<RecyclerView>(R.id.tab_items)
            this@WatchFragment.recyclerViewFeature =
                    findViewById<RecyclerView>(R.id.tab_items_1)
            this@WatchFragment.recyclerViewFeature.visibility = View.VISIBLE

            tabItems.forEach {
                // Tabs with any other title are skipped.
                when (it.title) {
                    WatchTab.TabTitle.CURRENT.title -> setupCurrentTab(tabLayout, it)
                    WatchTab.TabTitle.SCHEDULE.title -> setupScheduleTab(tabLayout, it)
                }
            }
            tabLayout.addOnTabSelectedListener(tabSelectListener)
            // Selecting an already selected tab fires onTabReselected, which is why the listener
            // handles reselection too; either way the adapters are wired for the restored tab.
            tabLayout.getTabAt(currentTab)?.select()
        }
    }

    /**
     * This method will be used to setup the features of the [currentTab]
     * @param tabLayout, The layout of the tab
     * @param currentWatchTab, The [WatchTab] to be added to the list of tabs
     */
    private fun setupCurrentTab(
            tabLayout: TabLayout,
            currentWatchTab: WatchTab
    ) {
        var hasTab = false

        // Matches by tab text so that a section delivered again does not add a second tab with the
        // same title.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab?.text == currentWatchTab.title) {
                hasTab = true
                break
            }
        }

        if (!hasTab) {
            tabLayout.newTab().let {
                it.text = currentWatchTab.title
                tabLayout.addTab(it)
            }
        }

        var adIndex: Int? = null
        val items = mutableListOf<Any>()

        currentWatchTab.getCurrentFeaturedBroadcastItems()?.let {
            if (it.isNotEmpty()) {
                // The title row above the featured list is found through the featured
                // RecyclerView's parent.
                val viewGroup = this@WatchFragment.recyclerViewFeature.parent as ViewGroup
                viewGroup.findViewById<View>(R.id.item_title).visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.itemTitleTextView)?.text = getString(R.string.featured_messages)
                items.addAll(it)
                currentAdapterFeatured.featuredItems = it
                // The featured adapter gets a copy, so the clear below does not empty its list.
                currentAdapterFeatured.setItems(ArrayList(items))
            }
        }

        items.clear()
        currentWatchTab.getCurrentBroadcastItems()?.let {
            // A String title row goes first, then the broadcasts. With an advert, the ad index is
            // 7 or the list size if smaller: a title plus 4 items gives size 5 and index 5, the
            // end; a title plus 10 items gives index 7. With no broadcast list, the index stays
            // null even if an advert exists.
            items.add(getString(R.string.more_videos))
            items.addAll(it)
            currentWatchTab.getAdvert()?.let { _ ->
                adIndex = if (items.size > 7) 7 else items.size
            }
        }

        currentAdapter.setItems(ArrayList(items))
        currentAdapter.adItemIndex = adIndex
    }

    /**
     * This method will be used to setup the features of the [scheduleTab]
     * @param tabLayout, The layout of the tab
     * @param scheduleTab, The [WatchTab] to be added to the list of tabs
     */
    private fun setupScheduleTab(
            tabLayout: TabLayout,
            scheduleTab: WatchTab
    ) {
        var hasTab = false
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab?.text == scheduleTab.title) {
                hasTab = true
                break
            }
        }

        if (!hasTab) {
            tabLayout.newTab().let {
                it.text = scheduleTab.title
                tabLayout.addTab(it)
            }
        }

        val scheduledAvItems = mutableListOf<Any>()

        // The title row is added only when a scheduled list is present; otherwise the adapter
        // receives an empty list.
        scheduleTab.getScheduledBroadcastItems()?.let {

            scheduledAvItems.add(getString(R.string.title_up_coming_message))

            scheduledAvItems.addAll(it)
        }

        scheduleAdapter.setItems(ArrayList(scheduledAvItems))
    }

    /**
     * This method will be used to handle changes in tab selection
     * @param position, The position of the tab selected
     */
    private fun onTabSelected(position: Int) {

        currentTab = position

        // Positions are matched as literals 0 and 1; any other position changes only the series
        // visibility below.
        when (position) {
            0 -> {
                recyclerViewFeature.visibility = View.VISIBLE
                recyclerView.adapter = currentAdapter
                recyclerViewFeature.adapter = currentAdapterFeatured
                recyclerViewFeature.layoutManager = layoutManagerFeature
                recyclerView.layoutManager = gridLayoutManager
                // The featured row and its title are shown only on tab 0 and hidden on tab 1.
                view!!.findViewById<View>(R.id.item_title).visibility = View.VISIBLE
            }
            1 -> {
                view!!.findViewById<View>(R.id.item_title).visibility = View.GONE
                recyclerViewFeature.visibility = View.GONE
                recyclerView.adapter = scheduleAdapter
                recyclerView.layoutManager = linearLayoutManager
            }
        }

        // The series strip is shown only when the position equals the CURRENT ordinal.
        if (position == WatchTab.TabTitle.CURRENT.ordinal) {
            showSeries()
        } else {
            hideSeries()
        }
    }

    private val tabSelectListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            // A null tab is ignored.
            tab ?: return
            onTabSelected(tab.position)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            onTabSelected(tab.position)
        }

        // Nothing to undo on unselect, since each selection fully sets adapters and visibility.
        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }


    }

    /**
     * This method will be used to hide series list
     */
    private fun hideSeries() {
        view!!.findViewById<LinearLayout>(R.id.sectionSeriesContainer).visibility = View.GONE
    }

    /**
     * This method will be used to show series list if the user is bsp or has series to see
     */
    private fun showSeries() {
        // This shows the container for BSP users, and for others when setupOtherSeries gave them
        // series to see. Otherwise the container keeps whatever visibility it already had.
        if (tokenStorage.user?.isBsp == true || seriesAdapter.items.isNotEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.sectionSeriesContainer).visibility = View.VISIBLE
        }
    }

    private val onSeriesItemClickListener = object : OnItemSelectListener<Series> {
        override fun onItemSelected(item: Series, position: Int, view: View) {
            // Opens the series detail screen for the tapped series.
            showDetailFragment(SeriesDetailFragment.newInstance(item))
        }
    }

    private fun onHeaderItemDownloadStatusChanged(downloadStatus: DownloadStatus) {
        // STARTED shows the progress bar and hides the offline icon, COMPLETED shows the offline
        // icon and hides the progress bar, and REMOVED hides both.
        when (downloadStatus) {
            DownloadStatus.STARTED -> {
                headerView?.findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = false
                headerView?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = true
            }
            DownloadStatus.COMPLETED -> {
                headerView?.findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = true
                headerView?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = false
            }
            DownloadStatus.REMOVED -> {
                headerView?.findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = false
                headerView?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = false
            }
        }
    }

    /**
     * Handle [Series] download status change.
     * Notifies the [seriesAdapter] to update the UI
     */
    override fun onDownloadStatusChanged(
            series: Series,
            downloadStatus: DownloadStatus
    ) {
        super.onDownloadStatusChanged(
                series,
                downloadStatus
        )
        // Only the series strip shows series download state, so only seriesAdapter is notified.
        seriesAdapter.onDownloadStatusChanged(
                series,
                downloadStatus,
                notifyItemChanged = true
        )
    }

    /**
     * Propagate changes made to players progress,
     * such changes are broadcasted to the [currentAdapter]
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        currentAdapter.updateMediaProgressInUI(progress)
        currentAdapterFeatured.updateMediaProgressInUI(progress)
        // The first value of the pair is the progress and the second is the item; the cached
        // header item also gets the new progress when the ids match.
        if (viewModel.headerItemsSection.value?.items?.get(0)?.id == progress.second?.id)
            viewModel.headerItemsSection.value?.items?.get(0)?.userProgress = progress.first
    }

    /**
     * Resumes the preview and adjusts the padding to the mini player
     */
    override fun onResume() {
        super.onResume()
        previewResume()
        // Padding is added when the mini player container has at least one child; a missing
        // container counts as zero children.
        if ((baseActivity?.getMiniPlayerContainerView()?.childCount ?: 0) > 0 ) addPadding() else removePadding()
    }

    /**
     * Adds bottom padding so the last list rows can scroll above the mini player; the change is
     * animated, and the padding is 0 when there is no context.
     */
    override fun addPadding(){
        if (::recyclerView.isInitialized) {
            recyclerView.also {
                TransitionManager.beginDelayedTransition(it)
                it.setPadding(0, 0, 0, context?.resources?.getDimension(R.dimen.spacing_xxxxx_large)?.toInt() ?: 0)
            }
        }

    }

    /**
     * Used to remove scroll padding
     */
    override fun removePadding() {
        // Clears all padding, again animated and only once recyclerView has been assigned.
        if (::recyclerView.isInitialized) {
            recyclerView.also {
                TransitionManager.beginDelayedTransition(it)
                it.setPadding(0, 0, 0, 0)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; every piece of data comes from the activity-scoped view model.
         */
        fun newInstance(): Fragment = WatchFragment()
    }
}
