/*
 * Shows a reading screen with a featured devotion header above one shared list, whose adapter is
 * swapped between article, devotion and news tabs. Data comes from a ReadViewModel scoped to the
 * host activity. Its LiveData sections drive the header, tab and ad setup. The same view model
 * carries a tapped item to the detail fragments. The selected tab and a one-shot scroll request
 * live in the companion object, so they outlast any one fragment instance. Download events update
 * both the header's offline indicator and the devotion adapter.
 */
package com.solmetec.turningpoint.features.home.read

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.addDecorations
import com.solmetec.turningpoint.extensions.addTab
import com.solmetec.turningpoint.extensions.airDateFormatted
import com.solmetec.turningpoint.extensions.toolbarTitleView
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.setupToolbarScrollingBehaviour
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.extensions.updateMargin
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Read
import com.solmetec.turningpoint.models.pages.ReadTab
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.utilities.loadHeaderImage
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import kotlinx.coroutines.launch

class ReadFragment : BaseFragment() {

    /**
     * Used by onCreate to build the view model, so it must be injected before onCreate runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The one list shared by all tabs. It is set only in setupTabSection, so until then the
     * padding methods and tab switching do nothing.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Mutated search icon from onCreateOptionsMenu. Toolbar scroll setup is skipped while it is
     * null.
     */
    private var searchMenuItemDrawable: Drawable? = null

    /**
     * Taken from the host activity's ViewModel store, so other fragments of the same activity that
     * ask for ReadViewModel get this instance. It is null when no activity is attached.
     */
    private var viewModel: ReadViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        viewModel = activity?.let {
            ViewModelProviders.of(it, viewModelFactory).get(ReadViewModel::class.java)
        }

        // Collects the ids of downloaded media so the devotion list can mark them. Items without
        // an id are dropped, and a null result leaves the adapter unchanged.
        viewModel?.viewModelScope?.launch {
            val mediaItems = allDownloadedMediaItems() ?: return@launch
            val ids = mediaItems.mapNotNull { it.id }.toMutableSet()
            readDevotionalAdapter.downloadedMediaItems = ids
        }
    }

    override fun inject() = component.inject(this)

    override fun setViewModel(): BaseViewModel? = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_read, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val fabPlayIcon = requireView().findViewById<FloatingActionButton>(R.id.fabPlayIcon)
        fabPlayIcon.setImageResource(R.drawable.arrow_right_white)

        // Each section is set up at once if the view model already holds it, otherwise when it
        // first arrives. Setup returns Unit for a held value, so the elvis branch, and thus the
        // observer, runs only when the value is null.
        viewModel?.run {
            headerItemsSection.value?.run {
                setupFeatureHeader(this)
            } ?: run {
                headerItemsSection.observe(this@ReadFragment,
                    Observer { setupFeatureHeader(it) })
            }

            tabsItemsSection.value?.run {
                setupTabSection(this)
            } ?: run {
                tabsItemsSection.observe(this@ReadFragment, Observer { setupTabSection(it) })
            }

            seriesItemsSection.value?.run {
                setupOtherSeries(this)
            } ?: run {
                seriesItemsSection.observe(this@ReadFragment, Observer { setupOtherSeries(it) })
            }

            // Observed with the view's lifecycle, so each emitted ad reaches setupAd while this
            // view exists.
            adSection.observe(viewLifecycleOwner, Observer {
                setupAd(it)
            })

            // Each load call returns LiveData whose states only drive the refresh spinner and the
            // error toast.
            load().observe(this@ReadFragment, readObserver)

            val overflowImageView = requireView().findViewById<ImageView>(R.id.headerOverflowImageView)
            // Opens the download menu for the featured devotion, anchored to the tapped view. It
            // does nothing while the header section has no value.
            overflowImageView.setOnClickListener {
                headerItemsSection.value?.run {
                    showDevotionDownloadMenu(items[0], it)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // mutate gives this icon its own drawable state, so recolouring it during scrolling does
        // not change other users of the same icon resource.
        searchMenuItemDrawable = menu.findItem(R.id.search)
            ?.icon
            ?.mutate()

        // Called here rather than in onViewCreated because it needs the icon drawable, which
        // exists only once the menu is built.
        setupScrollingToolBarBehaviour()
    }

    override fun setListener() {
        // A pull reloads the page and attaches readObserver to the newly returned LiveData. The
        // cast requires the host activity to be a HomeActivity.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener {
                viewModel?.run {
                    load()?.observe(this@ReadFragment, readObserver)
                }
                (activity as HomeActivity).fetchLocation()
            }

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // Tapping the toolbar title scrolls the page back to the top. Nothing is attached if the
        // toolbar has no title view.
        toolbar.toolbarTitleView?.run {
            setOnClickListener {
                requireView().findViewById<NestedScrollView>(R.id.scrollView)
                    .smoothScrollTo(0, 0)
            }
        }
    }

    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)

        // Only the first header item is displayed, so only its id is compared. The devotion
        // adapter is told about every change regardless.
        viewModel?.headerItemsSection?.value?.let {
            if (it.items[0].id == mediaItem.id) {
                onHeaderItemDownloadStatusChanged(downloadStatus)
            }
        }

        readDevotionalAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
    }

    /**
     * ERROR shows the message and so requires it to be non-null, or the !! throws. SUCCESS and
     * LOADING only stop or start the refresh spinner.
     */
    private val readObserver = Observer<ApiResponseResource<Read>> { resource ->
        when (resource.status) {
            Status.ERROR -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                    false
                toast(resource.message!!)
            }
            Status.LOADING -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                    .isRefreshing = true
            }
            Status.SUCCESS -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                    false
            }
        }
    }


    private fun setupScrollingToolBarBehaviour() {
        // Returns early unless the header, the mutated search icon and the toolbar all exist. A
        // missing scroll view only skips the final call.
        val mediaHeader: View = view?.findViewById(R.id.mediaHeader) ?: return
        val menuItemDrawable = searchMenuItemDrawable ?: return
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar) ?: return
        val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)
        // White is passed for the state where the header is overlapped, and dark for the other
        // state, each with its own overlay drawable.
        val iconColor = ContextCompat.getColor(requireContext(), R.color.white)
        val iconFilledBackgroundColor = ContextCompat.getColor(requireContext(), R.color.dark)

        if (scrollView != null) {
            scrollView.setupToolbarScrollingBehaviour(
                scrollingView = mediaHeader,
                toolbar = toolbar,
                drawable = menuItemDrawable,
                overlappedColor = iconColor,
                overlappedBackgroundDrawableResource = R.drawable.overlay,
                color = iconFilledBackgroundColor,
                backgroundDrawableResource = R.drawable.white_overlay
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Bottom padding is kept only while the mini-player container holds a child. Without a
        // base activity the count is 0, so padding is removed.
        val childCount = baseActivity?.getMiniPlayerContainerView()?.childCount ?: 0
        if (childCount > 0) {
            addPadding()
        } else {
            removePadding()
        }
    }

    override fun addPadding() {
        recyclerView?.let {
            // Starting a delayed transition before changing the padding lets the change animate
            // instead of jumping.
            TransitionManager.beginDelayedTransition(it)
            it.setPadding(
                0,
                0,
                0,
                context?.resources?.getDimension(R.dimen.spacing_xxxxx_large)?.toInt() ?: 0
            )
        }
    }

    override fun removePadding() {
        recyclerView?.let {
            TransitionManager.beginDelayedTransition(it)
            it.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Devotion taps store the item in the activity-scoped view model before the detail fragment
     * opens, since newInstance takes no arguments. Ad taps open the ad's url and are ignored when
     * the ad object or its url is null.
     */
    private val onDevotionItemTapListener = object : OnItemSelectListener<Any> {
        override fun onItemSelected(item: Any, position: Int, view: View) {
            if (item is DevotionItem) {
                viewModel?.selectedDevotionItem?.value = item
                showDetailFragment(DevotionDetailFragment.newInstance())
            } else if (item is AdItem) {
                val adObj = item.obj ?: return
                val url = adObj.url ?: return
                context?.openUrlInBrowser(url)
            }
        }
    }

    /**
     * Follows the same rules as the devotion listener, and is shared by the article and news
     * lists.
     */
    private val onArticleItemTapListener = object : OnItemSelectListener<Any> {
        override fun onItemSelected(item: Any, position: Int, view: View) {
            if (item is ArticleItem) {
                viewModel?.selectedArticleItem?.value = item
                showDetailFragment(ArticleDetailFragment.newInstance())
            } else if (item is AdItem) {
                val adObj = item.obj ?: return
                val url = adObj.url ?: return
                context?.openUrlInBrowser(url)
            }
        }
    }

    /**
     * Property initializers run in declaration order, so both tap listeners above are already
     * built when the adapters register them.
     */
    private var readDevotionalAdapter =
        ReadDevotionalAdapter()
            .also {
                it.addListener(onDevotionItemTapListener)
                it.adMediaEvents = this
                it.downloadMenuListener = downloadMenuListenerImpl
            }

    private var readArticleAdapter =
        ReadArticleAdapter(R.string.article)
            .also {
                it.addListener(onArticleItemTapListener)
                it.adMediaEvents = this
            }

    /**
     * Uses the article adapter type with the news title. Taps go through the article listener.
     */
    private var newsAdapter =
        ReadArticleAdapter(R.string.news)
            .also {
                it.addListener(onArticleItemTapListener)
                it.adMediaEvents = this
            }


    /**
     * Only the first item is shown, and an empty items list makes items[0] throw. The whole
     * section is skipped when it is null or the view is gone.
     */
    private fun setupFeatureHeader(itemsSection: ItemsSection<DevotionItem>?) {
        itemsSection?.run {
            val firstItem = items[0]
            val mediaHeader: CoordinatorLayout = view?.findViewById(R.id.mediaHeader) ?: return

            mediaHeader.visibility = View.VISIBLE
            // The plain date is hidden and the second date is shown beside the chip instead.
            requireView().findViewById<TextView>(R.id.currentDate).visibility = View.GONE
            requireView().findViewById<Chip>(R.id.chip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.currentDate2).visibility = View.VISIBLE
            requireView().findViewById<Chip>(R.id.chip).text =
                getString(R.string.devotions).toUpperCase()
            mediaHeader.findViewById<TextView>(R.id.currentDate2).text =
                firstItem.airDate?.run { airDateFormatted() }

            // The chip forwards its click to the header, so both open the same detail screen.
            mediaHeader.findViewById<Chip>(R.id.chip)
                .setOnClickListener {
                    mediaHeader.performClick()
                }

            mediaHeader.findViewById<TextView>(R.id.title).text = firstItem.title

            // An image load starts only when validImage is non-null. The gradient colour and
            // foreground views are passed along for the header styling.
            firstItem.validImage?.let {
                mediaHeader.findViewById<ImageView>(R.id.listenFeatureImage).loadHeaderImage(
                    it,
                    firstItem.gradientColor,
                    mediaHeader.findViewById<View>(R.id.featuredForegroundView),
                    mediaHeader.findViewById(R.id.featuredContentContainer)
                )
            }

            mediaHeader.setOnClickListener {
                viewModel?.selectedDevotionItem?.value = firstItem
                showDetailFragment(DevotionDetailFragment.newInstance())
            }

            // The play button does the same as tapping the header: it selects the first item and
            // opens the devotion detail.
            val fabPlayIcon = mediaHeader.findViewById<FloatingActionButton>(R.id.fabPlayIcon)
            fabPlayIcon.setOnClickListener {
                viewModel?.selectedDevotionItem?.value = firstItem
                showDetailFragment(DevotionDetailFragment.newInstance())
            }

            // Runs in the view model's scope. The indicator is only ever turned on here; hiding it
            // is left to onHeaderItemDownloadStatusChanged.
            viewModel?.viewModelScope?.launch {
                if (isDownloaded(firstItem)) {

                    val offlineIndicator = mediaHeader.findViewById<ImageView>(R.id.offlineIndicator)
                    offlineIndicator.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Each of the three adapters keeps one ad from this path: the first ad already present is
     * replaced in place, otherwise setupAds inserts one. For example, with an ad at index 5 of 9
     * items, removing and re-adding at 5 keeps the size at 9, and only row 5 is redrawn.
     */
    private fun setupAd(ad: AdItem) {
        val subDevotionsAdapterCurrentAds =
            readDevotionalAdapter.items.filterIsInstance<AdItem>()
        if (subDevotionsAdapterCurrentAds.isEmpty()) {
            setupAds(ad, readDevotionalAdapter)
        } else {
            // indexOf matches by equality. A result of -1 leaves the list untouched.
            val index = readDevotionalAdapter.items.indexOf(subDevotionsAdapterCurrentAds[0])
            if (index != -1) {
                readDevotionalAdapter.items.removeAt(index)
                readDevotionalAdapter.items.add(index, ad)
                readDevotionalAdapter.notifyItemChanged(index)
            }
        }

        val articlesAdapterCurrentAds = readArticleAdapter.items.filterIsInstance<AdItem>()
        if (articlesAdapterCurrentAds.isEmpty()) {
            setupAds(ad, readArticleAdapter)
        } else {
            val index = readArticleAdapter.items.indexOf(articlesAdapterCurrentAds[0])
            if (index != -1) {
                readArticleAdapter.items.removeAt(index)
                readArticleAdapter.items.add(index, ad)
                readArticleAdapter.notifyItemChanged(index)
            }
        }

        val newsAdapterCurrentAds = newsAdapter.items.filterIsInstance<AdItem>()
        if (newsAdapterCurrentAds.isEmpty()) {
            setupAds(ad, newsAdapter)
        } else {
            val index = newsAdapter.items.indexOf(newsAdapterCurrentAds[0])
            if (index != -1) {
                newsAdapter.items.removeAt(index)
                newsAdapter.items.add(index, ad)
                newsAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Inserts the ad after the first five items, or at the end of a shorter list. For example, 8
     * items become items 0 to 4, then the ad at 5, then the other 3, for 9 in all. 3 items put the
     * ad at index 3, and an empty list holds only the ad.
     */
    private fun setupAds(
        ad: AdItem,
        adapter: BaseRecyclerAdapter<Any, *>
    ) {
        val items = adapter.items
        val newItems = mutableListOf<Any>()

        if (items.size > 5) {
            newItems.addAll(items.subList(0, 5))
            newItems.add(ad)
            newItems.addAll(items.subList(5, items.size))
        } else {
            newItems.addAll(items)
            newItems.add(ad)
        }

        // The whole list is redrawn because every position after the ad has shifted.
        adapter.setItems(newItems)
        adapter.notifyDataSetChanged()

    }

    private fun setupTabSection(itemsTabs: ItemsSection<ReadTab>?) {
        itemsTabs?.run {
            val mediaSection: View = view?.findViewById(R.id.tabSectionView) ?: return

            val tabs = items
            val tabLayout = mediaSection.findViewById<TabLayout>(R.id.tabLayout)
            // Tabs are cleared first so that a repeated section emission does not add duplicate
            // tabs. The listener is detached while they are added again, so the tab that the
            // layout selects on its own does not replace currentTab.
            tabLayout.removeAllTabs()
            tabLayout.removeOnTabSelectedListener(tabSelectListener)
            // One RecyclerView serves every tab, and onTabSelected swaps its adapter. Decorations
            // are added only when none exist, so repeated emissions do not stack them.
            recyclerView = mediaSection.findViewById(R.id.tab_items)
            recyclerView?.run {
                layoutManager = LinearLayoutManager(context)
                if (itemDecorationCount == 0) {
                    addDecorations()
                }
                updateMargin(left = resources.getDimensionPixelSize(R.dimen.spacing_x_medium))
            }
            // Tabs are added in list order and matched by title. A title that matches none of the
            // three adds no tab, which shifts the positions onTabSelected receives.
            for (tab in tabs) {
                when (tab.title) {
                    ReadTab.SectionTitle.CURRENT_DEVOTIONALS.title -> setupDevotions(tabLayout, tab)
                    ReadTab.SectionTitle.CURRENT_ARTICLES.title -> setupCurrentArticles(
                        tabLayout,
                        tab
                    )
                    ReadTab.SectionTitle.CURRENT_NEWS.title -> setupNews(tabLayout, tab)
                }
            }

            tabLayout.addOnTabSelectedListener(tabSelectListener)

            // Restores the last selected tab kept in the companion object. An index beyond the tab
            // count gives null, and then nothing is selected.
            tabLayout.getTabAt(currentTab)?.select()
        }
    }

    private val tabSelectListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.run {
                onTabSelected(position)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

        // A reselection is handled like a selection. This way, select() on a tab that is already
        // selected still sets the list's adapter and runs the article scroll.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.run {
                onTabSelected(position)
            }
        }
    }

    // Other series are not shown on this screen.
    private fun setupOtherSeries(itemsSeries: ItemsSection<Series>) {
    }


    /**
     * Each setup method adds one tab and replaces its adapter's items with that tab's sections.
     * The adapter is shown only once its tab is selected.
     */
    private fun setupCurrentArticles(tabLayout: TabLayout, readArticleTab: ReadTab) {
        val title = getString(R.string.articles)
        tabLayout.addTab(title)
        readArticleAdapter.setItems(readArticleTab!!.sections)
    }


    private fun setupDevotions(tabLayout: TabLayout, readDevotionsTab: ReadTab) {
        val title = getString(R.string.devotions)
        tabLayout.addTab(title)
        readDevotionalAdapter.setItems(readDevotionsTab!!.sections)
    }

    private fun setupNews(tabLayout: TabLayout, readNewsTab: ReadTab) {
        val title = getString(R.string.news)
        tabLayout.addTab(title)
        newsAdapter.setItems(readNewsTab!!.sections)
    }

    /**
     * Adapters are chosen by tab position, not by title: 0 is articles, 1 is devotions and 2 is
     * news. They match only when the tabs arrive in that order; any other position leaves the
     * adapter as it is. The position is stored first so setupTabSection can restore it.
     */
    private fun onTabSelected(position: Int) {
        currentTab = position
        when (position) {
            0 -> {
                recyclerView?.adapter = readArticleAdapter

                // scrollArticles is a request set outside this class. The scroll waits for the
                // next global layout so the swapped-in list has measured rows.
                if (scrollArticles) {
                    val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {

                            // With more than two articles, the offset is three times the height of
                            // row 0, so 120 px rows give 360. If row 0 is not laid out, the offset
                            // is 0. The scroll distance is the header's bottom plus the offset,
                            // for example 600 + 360 = 960.
                            var offsetY = 0
                            if (readArticleAdapter.items.size > 2) {
                                offsetY =
                                    3 * (recyclerView?.layoutManager?.findViewByPosition(0)?.measuredHeight
                                        ?: 0)
                            }

                            requireView().findViewById<NestedScrollView>(R.id.scrollView)
                                .smoothScrollBy(
                                    0,
                                    requireView().findViewById<CoordinatorLayout>(R.id.mediaHeader).bottom + offsetY
                                )

                            // Remove the OnGlobalLayoutListener to avoid multiple calls
                            val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
                            scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            // Clearing the flag means later article selections do not scroll until
                            // the request is set again.
                            scrollArticles = false
                        }
                    }
                    val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
                    scrollView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                }
            }
            1 -> recyclerView?.adapter = readDevotionalAdapter
            2 -> recyclerView?.adapter = newsAdapter
        }
    }

    /**
     * STARTED shows progress and hides the offline mark, COMPLETED does the reverse, and REMOVED
     * hides both. Any other status leaves both views unchanged.
     */
    private fun onHeaderItemDownloadStatusChanged(downloadStatus: DownloadStatus) {
        when (downloadStatus) {
            DownloadStatus.STARTED -> {
                requireView().findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = false
                requireView().findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = true
            }
            DownloadStatus.COMPLETED -> {
                requireView().findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = true
                requireView().findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = false
            }
            DownloadStatus.REMOVED -> {
                requireView().findViewById<ImageView>(R.id.offlineIndicator)?.isVisible = false
                requireView().findViewById<ProgressBar>(R.id.downloadProgressBar)?.isVisible = false
            }
            else -> Unit
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return ReadFragment()
        }

        /**
         * Static, so the selected tab outlives this fragment and is shared by every instance in
         * the process. onTabSelected reads it as a tab position.
         */
        var currentTab = ReadTab.SectionTitle.CURRENT_DEVOTIONALS.ordinal

        /**
         * Static one-shot request to scroll down to the article list the next time the article tab
         * is selected. It is cleared once that scroll has been issued.
         */
        var scrollArticles = false

    }

}
