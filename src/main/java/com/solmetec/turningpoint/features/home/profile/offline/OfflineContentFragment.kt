/*
 * Shows downloaded and downloading content in one RecyclerView whose adapter a TabLayout swaps,
 * with up to four tabs, one per TabPosition. On resume it pushes download ids, series states and
 * playback progress into the adapters, shows in-progress downloads at once, then observes the view
 * model's four LiveData lists and calls loadItems. Each load callback adds its tab when it is
 * missing and fills its adapter. Download-status changes drop removed items and call
 * removeEmptyTabs, which falls back to the empty-state views when all four lists are empty. Tabs
 * are found by their TabPosition tag, not by index, because tabs come and go.
 */
package com.solmetec.turningpoint.features.home.profile.offline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.addHorizontalSpaceDecoration
import com.solmetec.turningpoint.extensions.addVerticalSpaceDecoration
import com.solmetec.turningpoint.extensions.play
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.listen.CurrentAdapter
import com.solmetec.turningpoint.features.home.listen.SeriesAdapter
import com.solmetec.turningpoint.features.home.profile.offline.adapters.WatchAdapter
import com.solmetec.turningpoint.features.home.read.ReadDevotionalAdapter
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.copy
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import kotlinx.coroutines.launch

class OfflineContentFragment : BaseFragment() {

    /**
     * Assigned in onCreate; setViewModel and the observers registered in onResume read it, so
     * reading it before onCreate throws.
     */
    lateinit var viewModel: OfflineViewModel

    /**
     * Declaration order sets the tab order: addTab sorts tags by ordinal, so the bar reads WATCH,
     * LISTEN, READ, SERIES whatever order the lists load in.
     */
    private enum class TabPosition {
        WATCH,
        LISTEN,
        READ,
        SERIES
    }

    /**
     * Filled through inject; onCreate reads it to build viewModel, so injection has to happen
     * first or the lateinit read throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The single list used by every tab; onTabSelected swaps its adapter and layout manager.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Set in onAttach only when the host context implements the interface; otherwise the
     * empty-state buttons do nothing.
     */
    private var offlineContentFragmentListener: OfflineContentFragmentListener? = null


    /**
     * Property initializers run in declaration order, so this must stay above watchAdapter, which
     * registers it in its apply block; placed below it, addListener would receive null. Watch
     * items arrive as MediaItem, so the tapped item is copied into a new AVItem before playing.
     */
    private val watchOnItemSelectListener = object : OnItemSelectListener<MediaItem> {
        override fun onItemSelected(item: MediaItem, position: Int, itemView: View) {
            val avItem = AVItem()
            avItem.copy(item)

            playMedia(avItem)
        }
    }

    /**
     * The downloaded flag comes from whichever adapter the list shows at that moment, which is
     * watchAdapter while the watch tab is open.
     */
    private fun playMedia(avItem: AVItem) {
        play(avItem, (recyclerView.adapter as BaseRecyclerAdapter<*, *>).isDownloaded(avItem))
    }


    private val watchAdapter = WatchAdapter().apply {
        downloadMenuListener = downloadMenuListenerImpl
        addListener(watchOnItemSelectListener)
    }
    /**
     * Shared by listenAdapter and readDevotionalAdapter, so it dispatches on the runtime type. An
     * AVItem plays, a DevotionItem opens the devotion detail, and a Series opens its detail on
     * this fragment. Any other type is ignored. Like watchOnItemSelectListener, it must be
     * declared above the adapters that register it.
     */
    private val onItemSelectListener = object : OnItemSelectListener<Any> {
        override fun onItemSelected(item: Any, position: Int, itemView: View) {
            when (item) {
                is AVItem -> {
                    play(item)
                }
                is DevotionItem -> {
                    show(item)
                }
                is Series -> {
                    showDetailFragment(SeriesDetailFragment.newInstance(item))
                }
            }
        }
    }

    private val listenAdapter = CurrentAdapter()
        .apply {
            downloadMenuListener = downloadMenuListenerImpl
            adMediaEvents = this@OfflineContentFragment
            addListener(onItemSelectListener)
        }

    private val readDevotionalAdapter = ReadDevotionalAdapter()
        .apply {
            downloadMenuListener = downloadMenuListenerImpl
            adMediaEvents = this@OfflineContentFragment
            addListener(onItemSelectListener)
        }

    /**
     * Made anew with each view in onViewCreated, because a layout manager serves one RecyclerView.
     */
    private lateinit var verticalLayoutManager: LinearLayoutManager

    /**
     * No select listener is added here; setListener adds onSeriesItemClickListener once the view
     * exists.
     */
    private val seriesAdapter = SeriesAdapter().apply {
        downloadMenuListener = downloadMenuListenerImpl
    }

    /**
     * Hands the view model to BaseFragment; valid only after onCreate has assigned it.
     */
    override fun setViewModel(): BaseViewModel {
        return viewModel
    }

    override fun inject() {
        component.inject(this)
    }

    /**
     * Uses requireView, so it needs the view to exist. The three empty-state shortcut buttons
     * forward taps to the host listener, and the null-safe call drops taps when the host did not
     * implement it.
     */
    override fun setListener() {
        super.setListener()

        requireView().findViewById<MaterialButton>(R.id.currentRadioButton).setOnClickListener {
            offlineContentFragmentListener?.onCurrentRadioButtonTap()
        }

        requireView().findViewById<MaterialButton>(R.id.currentTvButton).setOnClickListener {
            offlineContentFragmentListener?.onCurrentTvButtonTap()
        }

        requireView().findViewById<MaterialButton>(R.id.todayReadsButton).setOnClickListener {
            offlineContentFragmentListener?.onReadButtonTap()
        }

        seriesAdapter.addListener(onSeriesItemClickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment's ViewModelStore, so the same OfflineViewModel and its lists
        // outlive configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(OfflineViewModel::class.java)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OfflineContentFragmentListener) {
            offlineContentFragmentListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offline_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = requireView().findViewById(R.id.tab_items)
        verticalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Decorations are added once per view and stay on the RecyclerView when onTabSelected
        // swaps adapters.
        recyclerView.addHorizontalSpaceDecoration(R.dimen.spacing_large, R.dimen.spacing_large)
        recyclerView.addVerticalSpaceDecoration(
            R.dimen.spacing_large,
            R.dimen.spacing_zero
        )

        // Selecting a tab goes through tabSelectListener, which maps the tab's tag to an adapter.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(tabSelectListener)
    }

    override fun onResume() {
        super.onResume()

        // The lookups run in a coroutine in viewModelScope. A null result from any of them leaves
        // that adapter field as it was.
        viewModel.viewModelScope.launch {
            // mapNotNull drops null ids, and the same mutable set object is handed to all three
            // media adapters.
            allDownloadedMediaItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                watchAdapter.downloadedMediaItems = it
                listenAdapter.downloadedMediaItems = it
                readDevotionalAdapter.downloadedMediaItems = it
            }
            // The series adapter keeps downloading and downloaded series ids in two separate sets.
            allDownloadingSeriesItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                seriesAdapter.downloadingSeriesItems = it
            }
            allDownloadedSeriesItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                seriesAdapter.downloadedSeriesItems = it
            }
            // Each progress record with a mediaId sets that id's progress in both the watch and
            // listen maps, then both adapters redraw. Records without a mediaId are skipped, and
            // the read adapter gets no progress. Example: records (a, 0.5) and (null, 0.2) give
            // progressItems[a] = 0.5 in both maps and nothing more.
            allPlaybackProgressItems()?.forEach {
                it.mediaId?.let { mediaItemId ->
                    watchAdapter.progressItems[mediaItemId] = it.progress
                    listenAdapter.progressItems[mediaItemId] = it.progress

                    watchAdapter.notifyDataSetChanged()
                    listenAdapter.notifyDataSetChanged()
                }
            }
        }

        // Shows in-progress downloads before the observers deliver: videos go to the watch list
        // and audio to the listen list. Items whose type is null, or neither video nor audio, are
        // left out. These arrays are replaced when watchObserver and listenObserver fire, since
        // both merge the same downloading items into the stored lists.
        allDownloadingMediaItems()?.let { mediaItems ->
            onWatchItemsLoaded(
                mediaItems.filter {
                    it.type?.isVideo == true
                }.toTypedArray()
            )
            onListenItemsLoaded(
                mediaItems.filter {
                    it.type?.isAudio == true
                }.toTypedArray()
            )
            // One id set covering every downloading item, video or audio, goes to both adapters.
            val downloadingIds = mediaItems.mapNotNull { it.id }.toMutableSet()
            watchAdapter.downloadingMediaItems = downloadingIds
            listenAdapter.downloadingMediaItems = downloadingIds
        }

        allDownloadingMediaItems()?.let { mediaItems ->
            onWatchItemsLoaded(
                mediaItems.filter {
                    it.type?.isVideo == true
                }.toTypedArray()
            )
            onListenItemsLoaded(
                mediaItems.filter {
                    it.type?.isAudio == true }.toTypedArray()
            )
            val downloadingIds = mediaItems.mapNotNull { it.id }.toMutableSet()
            watchAdapter.downloadingMediaItems = downloadingIds
            listenAdapter.downloadingMediaItems = downloadingIds
        }

        // LiveData passes each list's latest value to its observer once the fragment is active, so
        // a list that is already loaded shows right away.
        viewModel.watchItems.observe(
            this,
            watchObserver
        )
        viewModel.listenItems.observe(
            this,
            listenObserver
        )

        viewModel.readItems.observe(
            this,
            readObserver
        )

        viewModel.seriesItems.observe(
            this,
            seriesObserver
        )

        viewModel.loadItems(tokenStorage)

        //Set on scroll listener
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
                watchAdapter.onScroll()
                // Scrolling of the outer NestedScrollView is reported to the watch and listen
                // adapters only; the read and series adapters are not told.
                listenAdapter.onScroll()
            }
    }

    /**
     * Appends the videos still downloading to the stored watch items. Example: 3 stored videos and
     * 1 downloading video give a list of 4, with the downloading one last. A null download list
     * adds nothing, through orEmpty.
     */
    private val watchObserver = Observer<Array<MediaItem>> { watchItems ->
        onWatchItemsLoaded(watchItems + allDownloadingMediaItems()?.filter {
            it.type?.isVideo == true
        }.orEmpty())
    }

    /**
     * Same merge for audio, but each item is rebuilt as an AVItem, so a tap reaches the AVItem
     * branch of onItemSelectListener and plays.
     */
    private val listenObserver = Observer<Array<MediaItem>> { listenItems ->
        onListenItemsLoaded((listenItems + allDownloadingMediaItems()?.filter {
            it.type?.isAudio == true
        }.orEmpty()).map { mediaItem ->
            val avItem = AVItem()
            avItem.copy(mediaItem)
            avItem
        }.toTypedArray())
    }

    /**
     * Opens the series detail through the parent fragment; with no parent fragment the tap does
     * nothing. It is registered in setListener after construction, so its place below the adapters
     * is fine.
     */
    private val onSeriesItemClickListener = object : OnItemSelectListener<Series> {
        override fun onItemSelected(item: Series, position: Int, itemView: View) {
            parentFragment?.showDetailFragment(SeriesDetailFragment.newInstance(item))
        }
    }

    private val readObserver = Observer<Array<DevotionItem>> { readItems ->
        onReadItemsLoaded(readItems)
    }

    private val seriesObserver = Observer<Array<Series>> { seriesItems ->
        onSeriesItemsLoaded(seriesItems)
    }

    /**
     * The three media adapters all hear the change; series changes come through the other
     * overload. Afterwards removeEmptyTabs updates the tab bar and the empty state.
     */
    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)
        watchAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
        listenAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)

        if (downloadStatus == DownloadStatus.REMOVED) {
            // The position is found by id; -1 means the item is not in this list, and nothing is
            // removed or animated.
            val mediaItems = listenAdapter.items.map { it as MediaItem }.toMutableList()

            val pos = mediaItems.indexOfFirst { it.id == mediaItem.id }

            if (pos != -1) {
                listenAdapter.items.remove(mediaItem)
                listenAdapter.notifyItemRemoved(pos)
            }
        }

        readDevotionalAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
        // Same removal for the read list, whose items are cast to MediaItem so their ids can be
        // compared.
        if (downloadStatus == DownloadStatus.REMOVED) {
            val mediaItems = readDevotionalAdapter.items.map { it as MediaItem }.toMutableList()

            val pos = mediaItems.indexOfFirst { it.id == mediaItem.id }

            if (pos != -1) {
                readDevotionalAdapter.items.remove(mediaItem)
                readDevotionalAdapter.notifyItemRemoved(pos)
            }
        }

        removeEmptyTabs()
    }

    /**
     * REMOVED drops the series from the series list, as a removed item leaves the listen and read
     * lists, so its tab goes with the last series.
     */
    override fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(series, downloadStatus)
        if (downloadStatus == DownloadStatus.REMOVED) {
            val pos = seriesAdapter.items.indexOfFirst { it.id == series.id }

            if (pos != -1) {
                seriesAdapter.items.removeAt(pos)
                seriesAdapter.notifyItemRemoved(pos)
            }
        }
        removeEmptyTabs()
    }

    /**
     * Removes the tab of each empty list, and shows the empty state once every list is empty.
     */
    private fun removeEmptyTabs() {
        //Remove the tabs for no downloaded items
        if (watchAdapter.items.isEmpty()) {
            // Each empty list's tab is found by its TabPosition tag. A tab that is already gone
            // gives null and is skipped, so calling this again changes nothing.
            val watchTab =
                (0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount).map { pos ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
                }.find {
                    it?.tag == TabPosition.WATCH
                }
            if (watchTab != null) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeTab(watchTab)
            }
        }

        if (listenAdapter.items.isEmpty()) {
            val listenTab =
                (0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount).map { pos ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
                }.find {
                    it?.tag == TabPosition.LISTEN
                }
            if (listenTab != null) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeTab(listenTab)
            }
        }

        if (readDevotionalAdapter.items.isEmpty()) {
            val readTab =
                (0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount).map { pos ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
                }.find {
                    it?.tag == TabPosition.READ
                }
            if (readTab != null) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeTab(readTab)
            }
        }

        if (seriesAdapter.items.isEmpty()) {
            val seriesTab =
                (0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount).map { pos ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
                }.find {
                    it?.tag == TabPosition.SERIES
                }
            if (seriesTab != null) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeTab(seriesTab)
            }
        }

        // The empty state shows only when no list has items. Otherwise the selected tab's list is
        // bound again, so the list matches the tab bar.
        if (watchAdapter.items.isEmpty() && listenAdapter.items.isEmpty() && readDevotionalAdapter.items.isEmpty() && seriesAdapter.items.isEmpty()) {
            // hideOfflineViews hides the tab section and brings back the empty icon, texts and
            // shortcut buttons.
            hideOfflineViews()
        } else {
            selectedTabTag()?.let { onTabSelected(it) }
        }
    }

    /**
     * Hides the empty-state icon, both texts and the three shortcut buttons together;
     * showEmptyViews sets the same six views visible.
     */
    private fun hideEmptyViews() {
        arrayOf(
            requireView().findViewById<ImageView>(R.id.offlineEmptyIconImageView),
            requireView().findViewById<TextView>(R.id.offlineEmptyTitleTextView),
            requireView().findViewById<TextView>(R.id.offlineEmptyDescriptionTextView),
            requireView().findViewById<MaterialButton>(R.id.currentRadioButton),
            requireView().findViewById<MaterialButton>(R.id.currentTvButton),
            requireView().findViewById<MaterialButton>(R.id.todayReadsButton)
        ).forEach {
            it.visibility = View.GONE
        }
    }

    private fun showEmptyViews() {
        arrayOf(
            requireView().findViewById<ImageView>(R.id.offlineEmptyIconImageView),
            requireView().findViewById<TextView>(R.id.offlineEmptyTitleTextView),
            requireView().findViewById<TextView>(R.id.offlineEmptyDescriptionTextView),
            requireView().findViewById<MaterialButton>(R.id.currentRadioButton),
            requireView().findViewById<MaterialButton>(R.id.currentTvButton),
            requireView().findViewById<MaterialButton>(R.id.todayReadsButton)
        ).forEach {
            it.visibility = View.VISIBLE
        }
    }

    private fun hideTabsLayout() {
        requireView().findViewById<LinearLayout>(R.id.tabSectionView)
            .visibility = View.GONE
    }

    private fun showTabsLayout() {
        requireView().findViewById<LinearLayout>(R.id.tabSectionView).visibility =
            View.VISIBLE
    }

    /**
     * hideOfflineViews and showOfflineViews keep the tab section and the empty state opposite, one
     * visible at a time.
     */
    private fun hideOfflineViews() {
        hideTabsLayout()
        showEmptyViews()
    }

    private fun showOfflineViews() {
        hideEmptyViews()
        showTabsLayout()
    }

    /**
     * An empty array returns before anything changes, so it neither clears the list nor adds a
     * tab. Otherwise the tab section is shown, WATCH is added if no tab carries that tag, and the
     * adapter receives a new ArrayList of the items.
     */
    private fun onWatchItemsLoaded(watchItems: Array<MediaItem>) {
        if (watchItems.isEmpty()) {
            return
        }

        showOfflineViews()

        if (!(0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount).map { pos ->
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
            }.any {
                it?.tag == TabPosition.WATCH
            }) {
            //Add a tab
            addTab(TabPosition.WATCH)
        }
        watchAdapter.setItems(watchItems.toCollection(ArrayList()))
        watchAdapter.notifyDataSetChanged()
        // Select the first tab when it is the only one
        if (requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount == 1) {
            selectFirstTab()
        }
    }

    /**
     * Same steps as onWatchItemsLoaded, for the LISTEN tab and listenAdapter.
     */
    private fun onListenItemsLoaded(listenItems: Array<MediaItem>) {
        if (listenItems.isEmpty()) {
            return
        }

        showOfflineViews()

        if (!(0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount).map { pos ->
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
            }.any {
                it?.tag == TabPosition.LISTEN
            }) {
            //Add a tab
            addTab(TabPosition.LISTEN)
        }
        listenAdapter.setItems(listenItems.toCollection(ArrayList()))
        listenAdapter.notifyDataSetChanged()
        // Select the first tab when it is the only one
        if (requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount == 1) {
            selectFirstTab()
        }
    }

    /**
     * Same steps as onWatchItemsLoaded, for the READ tab and readDevotionalAdapter.
     */
    private fun onReadItemsLoaded(devotionItems: Array<DevotionItem>) {
        if (devotionItems.isEmpty()) {
            return
        }

        showOfflineViews()

        if (!(0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)
                .map { pos ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
                }.any {
                    it?.tag == TabPosition.READ
                }) {
            //Add a tab
            addTab(TabPosition.READ)
        }
        readDevotionalAdapter.setItems(devotionItems.toCollection(ArrayList()))
        readDevotionalAdapter.notifyDataSetChanged()
        // Select the first tab when it is the only one
        if (requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount == 1) {
            selectFirstTab()
        }
    }

    /**
     * Same steps as onWatchItemsLoaded, for the SERIES tab and seriesAdapter.
     */
    private fun onSeriesItemsLoaded(seriesItems: Array<Series>) {
        if (seriesItems.isEmpty()) {
            return
        }

        showOfflineViews()

        if (!(0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)
                .map { pos ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)
                }.any {
                    it?.tag == TabPosition.SERIES
                }) {
            //Add a tab
            addTab(TabPosition.SERIES)
        }
        seriesAdapter.setItems(seriesItems.toCollection(ArrayList()))
        seriesAdapter.notifyDataSetChanged()
        // Select the first tab when it is the only one
        if (requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount == 1) {
            selectFirstTab()
        }
    }

    /**
     * Rebuilds the whole tab bar instead of inserting, so the new tab lands in enum order; because
     * tags go into a set, adding a tag that is already present changes nothing. Example: tabs READ
     * and SERIES with SERIES selected; adding WATCH gives WATCH, READ, SERIES, with SERIES
     * selected again and seriesAdapter bound.
     */
    private fun addTab(tabPosition: TabPosition) {
        val tabTags = mutableSetOf(tabPosition)
        for (pos in 0 until requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount) {
            val tabTag =
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(pos)?.tag as? TabPosition
            tabTag?.let {
                tabTags.add(it)
            }
        }

        val sortedTags = tabTags.sortedBy { it.ordinal }

        // Read before removeAllTabs, which clears the selection, so the previous tab can be chosen
        // again after the rebuild.
        val selectedTabTag = selectedTabTag()

        requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()

        for (tabTag in sortedTags) {
            val tab =
                requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                    when (tabTag) {
                        TabPosition.WATCH -> {
                            text = getString(R.string.menu_watch)
                            tag = TabPosition.WATCH
                        }
                        TabPosition.LISTEN -> {
                            text = getString(R.string.menu_listen)
                            tag = TabPosition.LISTEN
                        }
                        TabPosition.READ -> {
                            text = getString(R.string.menu_read)
                            tag = TabPosition.READ
                        }
                        TabPosition.SERIES -> {
                            text = getString(R.string.menu_series)
                            tag = TabPosition.SERIES
                        }
                    }
                }
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
            // tab.select restores the highlight; the call after the loop binds the restored tab's
            // adapter to the list.
            if (selectedTabTag == tabTag) {
                tab.select()
            }
        }

        //Select selected tab if available
        selectedTabTag?.let {
            onTabSelected(it)
        }
    }

    /**
     * Only selection acts: reselecting or leaving a tab changes nothing, and a tab without a
     * TabPosition tag is ignored.
     */
    private val tabSelectListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            if (tab.tag is TabPosition) {
                onTabSelected(tab.tag as TabPosition)
            }
        }
    }

    /**
     * The tag of the tab that the TabLayout marks as selected.
     */
    private fun selectedTabTag() =
        requireView().findViewById<TabLayout>(R.id.tabLayout).let { it.getTabAt(it.selectedTabPosition)?.tag as? TabPosition }

    /**
     * Binds the first tab's adapter without calling select on the TabLayout, so the bar's
     * highlight is left as it is. With no tabs, or a first tab lacking a TabPosition tag, it does
     * nothing.
     */
    private fun selectFirstTab() {
        (requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.tag as? TabPosition)?.let {
            onTabSelected(it)
        }
    }

    /**
     * The when branch sets the layout manager before the adapter is assigned. Watch, listen and
     * read reuse verticalLayoutManager; series gets a new horizontal manager each time, so the
     * shared vertical one is never reconfigured.
     */
    private fun onTabSelected(tabPosition: TabPosition) {
        recyclerView.adapter = when (tabPosition) {
            TabPosition.WATCH -> {
                recyclerView.layoutManager = verticalLayoutManager
                watchAdapter
            }
            TabPosition.LISTEN -> {
                recyclerView.layoutManager = verticalLayoutManager
                listenAdapter
            }
            TabPosition.READ -> {
                recyclerView.layoutManager = verticalLayoutManager
                readDevotionalAdapter
            }
            TabPosition.SERIES -> {
                recyclerView.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                seriesAdapter
            }
        }
    }

    /**
     * Passes only the id to the detail fragment and opens it through the parent fragment; if this
     * fragment has no parent, nothing opens.
     */
    private fun show(devotionItem: DevotionItem) {
        val devotionalDetailFragment = DevotionDetailFragment()
        devotionalDetailFragment.apply {
            devotionItemId = devotionItem.id
        }

        parentFragment?.showDetailFragment(devotionalDetailFragment)
    }

    /**
     * Playback progress goes only to the listen and watch adapters, the two whose progress maps
     * onResume fills.
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        listenAdapter.updateMediaProgressInUI(progress)
        watchAdapter.updateMediaProgressInUI(progress)
    }

}
