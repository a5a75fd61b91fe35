/*
 * Runs the listen screen: a featured header item, a tab strip switching one list between current
 * and scheduled broadcasts (with an ad placed into the current list), and a horizontal row of
 * other series. All data comes from the activity-scoped ListenViewModel's LiveData sections.
 * onCreate must run first: it binds the view model and starts a coroutine that seeds the adapters
 * with downloaded and downloading ids and saved playback progress. Each onResume then renders
 * cached sections or observes the missing ones and triggers fetchListen, whose status only drives
 * the swipe-refresh spinner and error toast. Download, progress and playing changes reported
 * through the base class are forwarded to the header view and adapters.
 */
package com.solmetec.turningpoint.features.home.listen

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
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.play
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.extensions.setupToolbarScrollingBehaviour
import com.solmetec.turningpoint.extensions.toolbarTitleView
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Listen
import com.solmetec.turningpoint.models.pages.ListenTab
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.utilities.DateTimeUtils
import com.solmetec.turningpoint.utilities.DisplayUtils
import com.solmetec.turningpoint.utilities.loadHeaderImage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import kotlinx.coroutines.launch

class ListenFragment : BaseFragment() {
    /**
     * Assigned in onCreate from ViewModelProviders keyed on the host activity, so the instance
     * outlives this fragment and is shared with other users of the same activity scope.
     */
    lateinit var viewModel: ListenViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Assigned only in setupTabSection, which can run later than onResume; addPadding and
     * removePadding check isInitialized for that reason.
     */
    private lateinit var recyclerView: RecyclerView
    private var otherSeriesView: View? = null
    /**
     * Stored at the end of setupListenFeatureHeader; until then onHeaderItemDownloadStatusChanged
     * finds no views and changes nothing.
     */
    private var headerView: View? = null
    /**
     * Remembered tab position, reselected whenever setupTabSection rebuilds the tabs; positions
     * are compared with CURRENT.ordinal, so tab order must match the enum order.
     */
    private var currentTab = ListenTab.TabTitle.CURRENT.ordinal
    private val seriesAdapter = SeriesAdapter().apply {
        downloadMenuListener = downloadMenuListenerImpl
    }

    /**
     * Set to true whenever a section had no cached value; nothing here sets it back to false, so
     * once set, every later checkData call fetches again.
     */
    private var shouldLoad = false
    /**
     * Mutated so the scroll behaviour can recolour this icon without changing other users of the
     * same drawable's shared state.
     */
    private var searchMenuItemDrawable: Drawable? = null

    /**
     * AVItem rows start playback; AdItem rows open their url only when obj, url and an attached
     * context are all present; any other row type, such as section title strings, is ignored.
     */
    private val onItemSelectListener = object : OnItemSelectListener<Any> {
        override fun onItemSelected(item: Any, position: Int, view: View) {
            if (item is AVItem) {
                playMedia(item)
            } else if (item is AdItem) {
                item.obj?.url?.apply {
                    context?.let { it.openUrlInBrowser(this) }
                }
            }
        }
    }

    /**
     * Rows are a mix of title strings, AVItem and an ad slot; the fragment itself receives ad
     * media events.
     */
    private val currentAdapter = CurrentAdapter().apply {
        addListener(onItemSelectListener)
        downloadMenuListener = downloadMenuListenerImpl
        adMediaEvents = this@ListenFragment
    }
    /**
     * Gets no item listener, so tapping a scheduled row does nothing in this fragment.
     */
    private val scheduleAdapter = ScheduleAdapter()

    /**
     * The second argument tells play whether this id is in the downloaded set gathered in
     * onCreate.
     */
    private fun playMedia(item: AVItem) {
       play(item, currentAdapter.downloadedMediaItems.contains(item.id))
    }

    override fun inject() {
        component.inject(this)
    }

    /**
     * Returns the lateinit view model, so it is only usable once onCreate has assigned it.
     */
    override fun setViewModel(): BaseViewModel = viewModel

    private val onSeriesItemClickListener = object : OnItemSelectListener<Series> {
        override fun onItemSelected(series: Series, position: Int, view: View) {
            showDetailFragment(SeriesDetailFragment.newInstance(series))
        }
    }

    /**
     * The spinner is offset to 100–200 px, below the toolbar; the cast requires the host to be
     * HomeActivity, and tapping the toolbar title scrolls back to the top.
     */
    override fun setListener() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setProgressViewOffset(false, 100, 200)

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Each refresh observes the new fetch result with the same observer, which only
            // toggles the spinner and shows errors.
            viewModel.fetchListen().observe(this@ListenFragment, listenListObserver)

            (activity as HomeActivity).fetchLocation()
        }

        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        val titleTextView = toolbar.toolbarTitleView
        titleTextView?.setOnClickListener {
            view!!.findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Making this toolbar the support action bar is what lets onCreateOptionsMenu place the
        // search item on it.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so onCreateOptionsMenu is called, which is where the toolbar scroll behaviour
        // gets wired.
        setHasOptionsMenu(true)

        val owner: FragmentActivity? = activity
        if (owner != null) {
            viewModel = ViewModelProviders
                .of(owner, viewModelFactory)
                .get(ListenViewModel::class.java)
        }

        // Runs in viewModelScope, so it is tied to the view model rather than to this fragment's
        // view.
        viewModel.viewModelScope.launch {
            allDownloadedMediaItems()?.mapNotNull {
                it.id
            }?.toMutableSet()?.also {
                currentAdapter.downloadedMediaItems = it
            }
            allDownloadedSeriesItems()?.mapNotNull {
                it.id
            }?.toMutableSet()
                ?.also {
                    seriesAdapter.downloadedSeriesItems = it
                    // loadSeries runs after each of the two series id sets, so the series row can
                    // be set up twice with updated download state.
                    loadSeries()
                }

            allDownloadingSeriesItems()?.mapNotNull {
                it.id
            }?.toMutableSet()?.also {
                seriesAdapter.downloadingSeriesItems = it
                loadSeries()
            }

            val playbackProgress = allPlaybackProgressItems()

            // With no series section yet, progress goes straight into progressItems before the
            // list is bound; otherwise it is pushed through the activity with a stub AVItem that
            // carries only the media id.
            if (viewModel.seriesItemsSection.value == null) {
                playbackProgress?.apply {
                    forEach {
                        it.mediaId?.apply {
                            currentAdapter.progressItems.put(this, it.progress)
                        }
                    }
                }
            } else {
                playbackProgress?.apply {
                    forEach {
                        it.mediaId?.apply {
                            baseActivity?.updateMediaProgressInUI(
                                Pair(it.progress, AVItem().apply {
                                    id = it.mediaId
                                }), false)
                        }
                    }
                }
            }
        }

        // Unlike the other lookups, downloading media ids are read synchronously here, outside the
        // coroutine.
        val downloadingCurrentFeedItems = allDownloadingMediaItems()

        if (downloadingCurrentFeedItems != null) {
            downloadingCurrentFeedItems.mapNotNull {
                it.id
            }.toMutableSet().also {
                currentAdapter.downloadingMediaItems = it
            }
        }

        (context as? BaseActivity)?.run {
            currentAdapter.playListener = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_listen, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Null when the menu has no search item, and setupScrollingToolBarBehaviour then returns
        // early.
        searchMenuItemDrawable = menu.findItem(R.id.search)?.icon?.mutate()

        setupScrollingToolBarBehaviour()
    }

    override fun onResume() {
        super.onResume()
        checkData()

        // A missing mini player container counts as zero children, so padding is removed.
        val childCount = baseActivity?.getMiniPlayerContainerView()?.childCount ?: 0

        if (childCount > 0) {
            addPadding()
        } else {
            removePadding()
        }
    }

    /**
     * When the changed item is the header's first item, the header indicators are updated too; the
     * current list is always notified.
     */
    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)
        val headerItem = viewModel.headerItemsSection.value
        // The header is matched by its first item; an empty header section throws.
        if (headerItem != null && headerItem.items[0].id == mediaItem.id) {
            onHeaderItemDownloadStatusChanged(downloadStatus)
        }

        currentAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
    }

    /**
     * Each section is rendered at once from its cached value or observed until it arrives. When a
     * value is already cached nothing observes it, so later changes show only when this runs again
     * on the next resume.
     */
    private fun checkData() {
        val headerItem = viewModel.headerItemsSection.value
        if (headerItem != null) {
            setupListenFeatureHeader(headerItem)
        } else {
            viewModel.headerItemsSection.observe(this, Observer { items ->
                setupListenFeatureHeader(items)
            })
            shouldLoad = true
        }

        val tabsItems = viewModel.tabsItemsSection.value
        if (tabsItems != null) {
            setupTabSection(tabsItems)
        } else {
            viewModel.tabsItemsSection.observe(this, Observer { items ->
                setupTabSection(items)
            })
            shouldLoad = true
        }

        val ad = viewModel.adSection.value
        if (ad != null) {
            setupAd(ad)
        } else {
            viewModel.adSection.observe(this, Observer { items ->
                setupAd(items)
            })
            shouldLoad = true
        }

        if (shouldLoad) {
            viewModel.fetchListen().observe(this, listenListObserver)
        }

        // Observed on every call; both sources only refresh the row of the playing item.
        viewModel.playingItem?.observe(this, playingItemObserver)
        viewModel.isPlaying?.observe(this@ListenFragment, isPlayingObserver)
    }

    private fun setupAd(ad: AdItem) {
        currentAdapter.showAd(ad)
    }

    /**
     * Gives up unless the view, header, mutated search icon and toolbar all exist, because it can
     * be called from onCreateOptionsMenu.
     */
    private fun setupScrollingToolBarBehaviour() {
        view ?: return
        val headerView = view!!.findViewById<View>(R.id.mediaHeader) ?: return
        val searchMenuItemDrawable = searchMenuItemDrawable ?: return
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar) ?: return

        val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)

        val whiteColor = ContextCompat.getColor(context!!, R.color.white)
        val darkColor = ContextCompat.getColor(context!!, R.color.dark)
        scrollView?.setupToolbarScrollingBehaviour(headerView,
            toolbar,
            null,
            searchMenuItemDrawable,
            whiteColor,
            R.drawable.overlay,
            darkColor,
            R.drawable.white_overlay)

        // Every scroll change notifies the current adapter.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            currentAdapter.onScroll()
        })
    }

    /**
     * Skipped when the section is empty or flagged bspOnly. Series with bspOnly == false are kept;
     * true or null is kept only for BSP users. Example: flags false, true, null with a non-BSP
     * user leaves just the first series.
     */
    private fun setupOtherSeries(seriesSection: ItemsSection<Series>) {
        if (seriesSection.items.isEmpty() || seriesSection.bspOnly != 0)
            return

        val items = seriesSection.items.filter {
            if (it.bspOnly == false) {
                true
            } else {
                tokenStorage.user?.isBsp == true
            }
        }

        if (items.isEmpty())
            return

        otherSeriesView = view?.findViewById(R.id.sectionSeriesContainer)

        otherSeriesView?.isVisible = true

        val seriesList = otherSeriesView?.findViewById<RecyclerView>(R.id.list) ?: return
        val header = otherSeriesView?.findViewById<TextView>(R.id.headerSection)

        // 16 dp of horizontal padding on both sides, converted to pixels.
        seriesList.setPadding(
            DisplayUtils.convertDpToPX(context,16f).toInt(),
            0,
            DisplayUtils.convertDpToPX(context,16f).toInt(),
            0
        )

        header?.text = getString(R.string.title_other_series)
        header?.visibility = View.VISIBLE

        seriesList.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        seriesList.adapter = seriesAdapter
        seriesAdapter.setItems(items)
        seriesAdapter.listener = onSeriesItemClickListener
    }

    private fun setupListenFeatureHeader(itemsSection: ItemsSection<AVItem>) {
        // Only the first item of the section is shown in the header.
        val item = itemsSection.items[0]

        val headerView = view?.findViewById<View>(R.id.mediaHeader)
        headerView?.apply {
            visibility = View.VISIBLE

            val currentDate = findViewById<TextView>(R.id.currentDate)
            currentDate.text = DateTimeUtils.formatCurrentDate()

            findViewById<TextView>(R.id.title).text = item.title

            // The image and gradient are loaded only when the item has an image.
            item.img?.apply {
                val imageView = findViewById<ImageView>(R.id.listenFeatureImage)
                val gradientColor = item.gradientColor
                val foregroundView = findViewById<View>(R.id.featuredForegroundView)
                imageView.loadHeaderImage(
                    this@apply,
                    gradientColor,
                    foregroundView,
                    findViewById(R.id.featuredContentContainer))
            }

            // Header and play button both copy the saved progress for this id into the item before
            // playing; it is null when nothing was recorded.
            setOnClickListener {
                item.userProgress = currentAdapter.progressItems[item.id]
                playMedia(item)
            }

            findViewById<FloatingActionButton>(R.id.fabPlayIcon).setOnClickListener {
                item.userProgress = currentAdapter.progressItems[item.id]
                playMedia(item)
            }

            // Looks this up from the fragment root rather than the header, which assumes the id is
            // unique in the layout.
            view!!.findViewById<ImageView>(R.id.headerOverflowImageView).setOnClickListener {
                showMediaDownloadMenu(item, it)
            }

            // The offline indicator is only ever shown here, never hidden; later changes arrive
            // through onHeaderItemDownloadStatusChanged.
            viewModel.viewModelScope.launch {
                if (isDownloaded(item)) {
                    findViewById<ImageView>(R.id.offlineIndicator).visibility = View.VISIBLE
                }
            }

            if (isDownloading(item)) {
                findViewById<ProgressBar>(R.id.downloadProgressBar).visibility =
                    View.VISIBLE
            }
            this@ListenFragment.headerView = headerView
        }
    }

    private fun setupTabSection(itemsTabs: ItemsSection<ListenTab>) {
        val tabs = itemsTabs.items

        val tabSectionView = view?.findViewById<View>(R.id.tabSectionView)
        tabSectionView?.apply {
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            recyclerView = findViewById(R.id.tab_items)

            // Tabs are matched by title against the enum titles, and any other title is ignored.
            tabs.forEach {
                when (it.title) {
                    ListenTab.TabTitle.CURRENT.title -> {
                        setupCurrentTab(tabLayout, it)
                    }

                    ListenTab.TabTitle.SCHEDULE.title -> {
                        setupScheduleTab(tabLayout, it)
                    }
                    else -> {}
                }
            }

            tabLayout.addOnTabSelectedListener(tabSelectListener)
            // Reselects the remembered tab so a rebuild keeps the user's position.
            tabLayout.getTabAt(currentTab)?.select()
        }
    }

    private fun setupCurrentTab(tabLayout: TabLayout, listenTab: ListenTab) {
        var found = false

        (0 until tabLayout.tabCount).forEach {
            val tab = tabLayout.getTabAt(it)
            if (tab?.text == listenTab.title) {
                found = true
                return@forEach
            }
        }

        if (!found) {
            val addedTab = tabLayout.newTab()
            addedTab.setText(listenTab.title)
            tabLayout.addTab(addedTab)
        }

        var adIndex: Int? = null
        var firstSectionSize: Int? = null

        val currentItems = mutableListOf<Any>()

        // Example: 2 featured items give ["Featured", a, b], so firstSectionSize is 3 and the
        // later "more" section leaves it unchanged.
        listenTab.getCurrentFeaturedBroadcastItems()?.apply {
            val title = getString(R.string.featured_messages)
            currentItems.add(title)
            currentItems.addAll(this)
            firstSectionSize = currentItems.size
        }

        listenTab.getCurrentBroadcastItems()?.apply {
            val title = "${getString(R.string.more_messages)}"
            currentItems.add(title)
            currentItems.addAll(this)
            // Without a featured section, the first section holds at most 6 items.
            firstSectionSize = firstSectionSize ?: if (currentItems.size > 6) {
                6
            } else {
                currentItems.size
            }
        }

        // The ad goes at firstSectionSize, which is null when neither section exists, leaving the
        // adapter without an ad index.
        listenTab.getAdvert()?.apply {
            firstSectionSize.also {
                adIndex = it
            }
        }

        // The adapter receives a copy, so later changes to currentItems do not reach it.
        currentAdapter.setItems(ArrayList(currentItems))
        currentAdapter.adItemIndex = adIndex
    }

    private fun setupScheduleTab(tabLayout: TabLayout, scheduleTab: ListenTab) {
        var found = false

        (0 until tabLayout.tabCount).forEach {
            val tab = tabLayout.getTabAt(it)
            if (tab?.text == scheduleTab.title) {
                found = true
                return@forEach
            }
        }

        if (!found) {
            val addedTab = tabLayout.newTab()
            addedTab.setText(scheduleTab.title)
            tabLayout.addTab(addedTab)
        }

        val scheduledItems = mutableListOf<Any>()

        // A single heading string precedes the scheduled items; with no items the list is empty.
        scheduleTab.getScheduledBroadcastItems()?.apply {
            scheduledItems.add(getString(R.string.title_up_coming_message))
            scheduledItems.addAll(this)
        }

        scheduleAdapter.setItems(ArrayList(scheduledItems))
    }

    private fun onTabSelected(position: Int) {
        currentTab = position
        // Position 0 shows the current list and 1 the schedule; any other position keeps the
        // previous adapter.
        if (position == 0) {
            recyclerView.adapter = currentAdapter
        } else if (position == 1) {
            recyclerView.adapter = scheduleAdapter
        }

        // The series row follows the current tab, and showSeries restores it only for BSP users.
        when (position) {
            ListenTab.TabTitle.CURRENT.ordinal -> {
                showSeries()
            }
            else -> {
                hideSeries()
            }
        }
    }

    private val tabSelectListener = object : TabLayout.OnTabSelectedListener {
        // Reselection is handled like selection, so tapping the active tab rebinds its adapter.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab ?: return
            onTabSelected(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            onTabSelected(tab.position)
        }
    }

    private val listenListObserver = object : Observer<ApiResponseResource<Listen>> {
        override fun onChanged(listenResponseResource: ApiResponseResource<Listen>) {
            // SUCCESS only stops the spinner; the data itself reaches the screen through the
            // section LiveData observed in checkData.
            when (listenResponseResource.status) {
                Status.LOADING -> {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                }
                Status.SUCCESS -> {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
                Status.ERROR -> {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    // Requires the error resource to carry a message.
                    toast(listenResponseResource.message!!)
                }
            }
        }
    }

    /**
     * Ignores the PlayerStatus value and refreshes the row of whatever item is currently playing.
     */
    private val isPlayingObserver = Observer<PlayerStatus> {
        viewModel.playingItem?.value?.apply {
            onItemPlayStatusUpdated(this)
        }
    }

    private fun hideSeries() {
        view!!.findViewById<LinearLayout>(R.id.sectionSeriesContainer).visibility = View.GONE
    }

    private fun showSeries() {
        val user = tokenStorage.user

        // Non-BSP users are left as they are, so once hidden the section stays hidden for them.
        if (user?.isBsp == true) {
            view!!.findViewById<LinearLayout>(R.id.sectionSeriesContainer).visibility = View.VISIBLE
        }
    }

    private fun onItemPlayStatusUpdated(avItem: AVItem) {
        // Linear scan that refreshes only the first row whose id matches.
        for ((index, item) in currentAdapter.items.withIndex()) {
            if (item is AVItem && item.id == avItem.id) {
                currentAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    private val playingItemObserver = object : Observer<AVItem> {
        override fun onChanged(avItem: AVItem) {
            onItemPlayStatusUpdated(avItem)
        }
    }

    /**
     * Same cached-or-observe pattern as checkData; each call made while the value is still missing
     * adds another observer.
     */
    private fun loadSeries() {
        val seriesItems = viewModel.seriesItemsSection.value
        if (seriesItems != null) {
            setupOtherSeries(seriesItems)
        } else {
            viewModel.seriesItemsSection.observe(this, Observer {
                setupOtherSeries(it)
            })

            shouldLoad = true
        }
    }

    private fun onHeaderItemDownloadStatusChanged(downloadStatus: DownloadStatus) {
        // COMPLETED shows the offline mark, REMOVED clears both indicators, STARTED shows the
        // progress bar; other statuses leave the header as it is.
        when (downloadStatus) {
            DownloadStatus.COMPLETED -> {
                headerView?.findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = true
                headerView?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = false
            }

            DownloadStatus.REMOVED -> {
                headerView?.findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = false
                headerView?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = false
            }

            DownloadStatus.STARTED -> {
                headerView?.findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = false
                headerView?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = true
            }
            else -> {

            }
        }
    }

    override fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(series, downloadStatus)
        seriesAdapter.onDownloadStatusChanged(series, downloadStatus, true)
    }

    /**
     * The adapter is always updated. The header item's userProgress is also updated when its first
     * item's id matches, so a later header tap plays with that progress.
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        currentAdapter.updateMediaProgressInUI(progress)

        val headerItem = viewModel.headerItemsSection.value
        if (headerItem?.items?.get(0)?.id == progress.second?.id) {
            val item = viewModel.headerItemsSection.value?.items?.get(0)
            if (item != null) {
                item.userProgress = progress.first
            }
        }
    }

    /**
     * Adds bottom padding for the mini player, animated by the delayed transition; with no context
     * the padding is 0.
     */
    override fun addPadding() {
        if (this::recyclerView.isInitialized) {
            TransitionManager.beginDelayedTransition(recyclerView)
            val px = context?.resources?.getDimension(R.dimen.spacing_xxxxx_large)?.toInt() ?: 0
            recyclerView.setPadding(0,0,0, px)
        }
    }

    override fun removePadding() {
        if (this::recyclerView.isInitialized) {
            TransitionManager.beginDelayedTransition(recyclerView)
            recyclerView.setPadding(0,0,0, 0)
        }
    }

    companion object {
        fun newInstance(): Fragment = ListenFragment()
    }
}
