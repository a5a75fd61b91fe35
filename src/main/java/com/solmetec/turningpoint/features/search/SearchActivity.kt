/*
 * Runs a search screen: the query typed in a SearchView, plus a category and a date filter picked
 * in bottom sheets, goes to SearchViewModel, and pages of results fill a RecyclerView adapter,
 * with Paginate asking for the next page near the end of the list. A search starts on submit, on a
 * filter change, or when a repeating three-second timer sees that the typed query has changed.
 * performSearch and the result observer share currentPage, hasLoadedAllItems and
 * loadingInProgress. The page counter is advanced before the reply arrives, so the observer reads
 * currentPage - 1 to tell a first page from a later one. The adapter is also kept in step with
 * downloads, playback progress and the player's current item.
 */
package com.solmetec.turningpoint.features.search

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseActivity
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.dialog.BottomSheetDialog
import com.solmetec.turningpoint.extensions.addVerticalDecoration
import com.solmetec.turningpoint.extensions.dismissAfterDelay
import com.solmetec.turningpoint.extensions.isConnectedToMobileData
import com.solmetec.turningpoint.extensions.setupFont
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.features.search.adapters.SearchResultAdapter
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.media.PlayerStatus
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.SearchResponse
import com.solmetec.turningpoint.models.SearchType
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.SeriesItem
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import com.solmetec.turningpoint.storage.PreferenceStorage
import com.paginate.Paginate

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.launch

class SearchActivity : BaseActivity(), SearchResultAdapter.SearchItemClickListeners {
    /**
     * Query text of the last search started from a submit or the timer; the timer compares against
     * it, ignoring case, so it does not repeat a search.
     */
    private var lastQuery: String = ""
    /**
     * Reported to Paginate; once true, no further pages are requested until a page-zero search
     * clears it.
     */
    private var hasLoadedAllItems = false
    private var loadingInProgress = false
    /**
     * Count of pages requested for the current query and filters, and zero means start over. It is
     * already incremented by the time a reply is handled.
     */
    private var currentPage = 0
    /**
     * Holds the LiveData of the newest request, so its observer can be detached when the next
     * search replaces it.
     */
    private var searchResult: LiveData<ApiResponseResource<SearchResponse>>? = null

    /**
     * Page size, sent as the limit and used to compute each page's offset.
     */
    private val limit: Int = 20

    private lateinit var paginate: Paginate

    private lateinit var viewModel: SearchViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var categoriesOptions: Array<String>
    private lateinit var dateOptions: Array<String>

    /**
     * The activity receives the adapter's item clicks.
     */
    private val searchResultAdapter = SearchResultAdapter().apply {
        searchItemClickListeners = this@SearchActivity
    }

    /**
     * Index into categoriesOptions, and its text is what performSearch maps to a SearchType.
     */
    var selectedCategoriesIndex = 0
    /**
     * Index into dateOptions, and its lowercased text becomes the orderBy value.
     */
    var selectedDateIndex = 0

    var categoryBottomSheetDialog: BottomSheetDialog? = null
    var dateBottomSheetDialog: BottomSheetDialog? = null

    override fun inject() = component.inject(this)

    /**
     * Supplies no container view for the mini player on this screen.
     */
    override fun getMiniPlayerContainerView(): FrameLayout? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(SearchViewModel::class.java)

        categoriesOptions = this.resources.getStringArray(R.array.categories_options)
        dateOptions = this.resources.getStringArray(R.array.date_options)

        searchRecyclerView.adapter = searchResultAdapter

        // Paginate calls onLoadMore once the list is scrolled to within two items of its end. No
        // loading row is appended to the list.
        paginate = Paginate
                .with(searchRecyclerView, callbacks)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(false)
                .build()

        searchView.setupFont()
        searchView.requestFocus()

        setupListeners()
        setupRecyclerView()
        // These fill the filter text views that performSearch reads. Their searches return early
        // while the query is still empty.
        onCategorySelected()
        onDateSelected()

        setupSearchTimer()

        // Reads the stored download and progress state, then hands each id set to the adapter and
        // redraws it, so result rows can show their download state.
        viewModel.viewModelScope.launch {
            this@SearchActivity.allDownloadedMediaItems().mapNotNull {
                it.id
            }.toMutableSet().apply {
                searchResultAdapter.downloadedMediaItems = this
                searchResultAdapter.notifyDataSetChanged()
            }

            this@SearchActivity.allDownloadedSeriesItems().mapNotNull {
                it.id
            }.toMutableSet().apply {
                searchResultAdapter.downloadedSeriesItems = this
                searchResultAdapter.notifyDataSetChanged()
            }

            this@SearchActivity.allDownloadingSeriesItems().mapNotNull {
                it.id
            }.toMutableSet().apply {
                searchResultAdapter.downloadingSeriesItems = this
                searchResultAdapter.notifyDataSetChanged()
            }

            // Each saved progress goes to the adapter through an AVItem carrying only the media
            // id. updateDB is false so the value read from storage is not written back.
            this@SearchActivity.allPlaybackProgressItems().forEach { it ->
                it.mediaId?.let { id ->
                    this@SearchActivity.updateMediaProgressInUI(
                            Pair(
                                    it.progress,
                                    AVItem().apply {
                                        this.id = id
                                    }
                            ),
                            updateDB = false
                    )
                }
            }
        }
        // The downloading set is assigned outside the coroutine, right after the launch.
        searchResultAdapter.downloadingMediaItems = this.allDownloadingMediaItems().mapNotNull {
            it.id
        }.toMutableSet()
    }

    override fun onStart() {
        super.onStart()
        // Observed from onStart with this activity as owner, so rows for the playing item are
        // refreshed while the screen is visible.
        playerManager.playerStatus.observe(this, isPlayingObserver)
        playerManager.playingItem.observe(this, playingItemObserver)
    }

    private fun setupSearchTimer() {
        // Acts as a repeating three-second poll, because onFinish calls start() again. A typed
        // query is searched at most about three seconds after it changes, without a search per
        // keystroke.
        searchTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Only a query that differs beyond letter case restarts the search at page zero.
                if (lastQuery.compareTo(searchView.query.toString(), true) != 0) { // lastQuery not same as search string in searchView
                    currentPage = 0
                    performSearch()
                    lastQuery = searchView.query.toString()
                }
                start()
            }
        }.start()
    }

    private fun setupRecyclerView() {
        searchRecyclerView.addVerticalDecoration()
    }

    private lateinit var searchTimer: CountDownTimer

    override fun onBackPressed() {
        super.onBackPressed()
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out)
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    private fun setupListeners() {
        categoriesFilterTextView.setOnClickListener {
            showCategoriesPicker()
        }

        dateFilterTextView.setOnClickListener {
            showDatePicker()
        }

        // Submitting runs the search at once and records the query, so the next timer tick does
        // not run it again.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (query == null)
                    return true

                currentPage = 0
                performSearch()
                lastQuery = query
                // Returning false leaves SearchView to perform its default submit action as well.
                return false
            }

            // Typing alone starts nothing; the search timer picks up the new text.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })

        searchResultAdapter.playListener = this
    }

    private val callbacks = object : Paginate.Callbacks {
        // The flag is set after the call, so Paginate sees a load in progress even before the
        // LOADING status arrives.
        override fun onLoadMore() {
            performSearch()
            loadingInProgress = true
        }

        override fun isLoading(): Boolean {
            return loadingInProgress
        }

        override fun hasLoadedAllItems(): Boolean {
            return hasLoadedAllItems
        }
    }
    /**
     * Clears loadingInProgress on success or error so Paginate may ask again. A successful reply
     * without data only hides the progress bar.
     */
    private val searchListObserver: Observer<ApiResponseResource<SearchResponse>> = object : Observer<ApiResponseResource<SearchResponse>> {
        override fun onChanged(resource: ApiResponseResource<SearchResponse>?) {
            when (resource!!.status) {
                Status.SUCCESS -> {
                    loadingInProgress = false
                    progressBar.visibility = View.INVISIBLE
                    resource.data?.let { item ->
                        loadSearchResult(item)
                    }

                }
                Status.ERROR -> {
                    loadingInProgress = false
                    progressBar.visibility = View.INVISIBLE
                    toast(resource.message!!)
                }
                Status.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                    loadingInProgress = true
                }
            }
        }
    }

    private fun loadSearchResult(searchResults: SearchResponse) {
        // currentPage was incremented when the request was made, so 0 here means the reply to the
        // offset-0 request. For example, a new query sends offset 0, currentPage becomes 1, and
        // this branch replaces the list.
        when (currentPage - 1) {
            0 -> { // first page
                // An empty first page clears old results, shows the empty-state box and stops
                // paging.
                if (searchResults.items.isEmpty()) {
                    currentPage = 0
                    hasLoadedAllItems = true
                    searchResultAdapter.removeAllItems()
                    noRecordBox.visibility = View.VISIBLE
                } else {
                    hasLoadedAllItems = false
                    noRecordBox.visibility = View.GONE
                    searchResultAdapter.removeAllItems()
                    searchResults.items.let { items -> searchResultAdapter.addItems(items) }
                }
            }
            else -> {
                // An empty later page means the end of the results: paging stops and the counter
                // resets, while the rows already shown stay.
                if (searchResults.items.isEmpty()) {
                    currentPage = 0
                    hasLoadedAllItems = true
                } else {
                    searchResults.items.let { items -> searchResultAdapter.addItems(items) }
                    hasLoadedAllItems = false
                }
            }
        }
    }

    private fun showCategoriesPicker() {
        // Picking an option stores the index at once, but the filter text and the new search wait
        // until the dialog has closed after a 500 ms delay.
        categoryBottomSheetDialog = BottomSheetDialog(getString(R.string.choose_category),
                categoriesOptions, selectedCategoriesIndex,
                selectionCallback = { position ->
                    selectedCategoriesIndex = position
                    categoryBottomSheetDialog?.dismissAfterDelay(500L) { onCategorySelected() }
                })

        categoryBottomSheetDialog?.show(
                supportFragmentManager,
                BottomSheetDialog::class.java.name
        )
    }

    private fun showDatePicker() {
        dateBottomSheetDialog = BottomSheetDialog("", dateOptions,
                selectedDateIndex, selectionCallback = { position ->
            selectedDateIndex = position
            dateBottomSheetDialog?.dismissAfterDelay(500L) {
                onDateSelected()
            }
        })

        dateBottomSheetDialog?.show(
                supportFragmentManager,
                BottomSheetDialog::class.java.name
        )
    }

    /**
     * Applies the chosen category to its label and reruns the search from the first page.
     */
    fun onCategorySelected() {
        categoriesFilterTextView.text = categoriesOptions[selectedCategoriesIndex]
        currentPage = 0
        performSearch()
    }

    fun onDateSelected() {
        dateFilterTextView.text = dateOptions[selectedDateIndex]
        currentPage = 0
        performSearch()
    }

    /**
     * Reads the query and both filter labels, then requests one page. Scrolling calls this again
     * to get the next page.
     */
    private fun performSearch() {
        if (currentPage == 0)
            hasLoadedAllItems = false

        // With an empty query nothing is requested, but a page-zero call has already cleared
        // hasLoadedAllItems.
        if (searchView.query.isNullOrEmpty())
            return

        val searchText = searchView.query.toString()
        // first throws if the label text matches no SearchType title, so the category options must
        // use exactly those titles.
        val titleKey = SearchType.values().first { it.title == categoriesFilterTextView.text.toString() }
        val sort = dateFilterTextView.text.toString().toLowerCase()
        // Both branches give page times limit, since at page 0 the added term is zero: pages 0, 1
        // and 2 request offsets 0, 20 and 40.
        val offset = when (currentPage == 0) {
            true -> {
                (currentPage * limit) + currentPage
            }
            false -> {
                currentPage * limit
            }
        }
        // advance the page before observing, the result handler reads it. Only the newest request
        // is observed, so a reply still pending for an earlier page or query is dropped.
        currentPage += 1
        searchResult?.removeObserver(searchListObserver)
        searchResult = viewModel.getSearchResult(
                query = searchText, category = titleKey.getTypeTitle(),
                orderBy = sort,
                offset = offset,
                limit = limit
        )
        searchResult?.observe(this, searchListObserver)
    }


    override fun onRadioItemClicked(avItem: AVItem) {
        playMedia(avItem)
    }

    private fun playMedia(avItem: AVItem) {
        // Streaming is refused with a message when the item has no offline copy, the wifi-only
        // setting is on and the device is on mobile data. Offline items always play.
        if (avItem.offlineMediaPath == null && PreferenceStorage().shouldStreamOnWifiOnly() && isConnectedToMobileData()) {
            toast(getString(R.string.wifi_only_msg)); return
        }

        PlayerFragment.launch(avItem, this.supportFragmentManager)
    }

    override fun onTvItemClicked(avItem: AVItem) {
        playMedia(avItem)
    }

    override fun onSeriesItemClicked(seriesItem: SeriesItem) {
        // Items without an obj open nothing.
        seriesItem.obj?.let {
            showDetailFragment(SeriesDetailFragment.newInstance(it))
        }
    }

    override fun onDevotionItemClicked(devotionItem: DevotionItem) {
        // The detail fragment is built without arguments, so the chosen devotion is handed over by
        // posting it to the ReadViewModel from this activity's ViewModelProvider. postValue
        // delivers it on a later main-thread pass.
        ViewModelProviders.of(this, this.viewModelFactory).get(ReadViewModel::class.java).apply {
            selectedDevotionItem?.postValue(devotionItem)
        }

        showDetailFragment(DevotionDetailFragment.newInstance())
    }

    override fun openArticle(articleItem: ArticleItem) {
        ViewModelProviders.of(this, this.viewModelFactory).get(ReadViewModel::class.java).apply {
            selectedArticleItem?.postValue(articleItem)
        }

        showDetailFragment(ArticleDetailFragment.newInstance())
    }

    /**
     * The search poll runs only while the activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        searchTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        searchTimer.start()
    }

    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)

        searchResultAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
    }

    override fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(series, downloadStatus)

        searchResultAdapter.onDownloadStatusChanged(series, downloadStatus, true)
    }

    /**
     * Lets the base class handle the progress, which also stores it when updateDB is true, then
     * redraws the matching row in the results.
     */
    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>, updateDB: Boolean) {
        super.updateMediaProgressInUI(progress, updateDB = updateDB)
        searchResultAdapter.updateMediaProgressInUI(progress)
    }

    /**
     * A change in player status redraws the row of the item now playing, if there is one.
     */
    private val isPlayingObserver: Observer<PlayerStatus?> = object : Observer<PlayerStatus?> {
        override fun onChanged(status: PlayerStatus?) {
            playerManager.playingItem.value?.let {
                onItemPlayStatusUpdated(it)
            }
        }
    }

    private val playingItemObserver: Observer<AVItem?> = object : Observer<AVItem?> {
        override fun onChanged(item: AVItem?) {
            onItemPlayStatusUpdated(item!!)
        }
    }

    /**
     * Only the first AVItem with the same id is redrawn, so a duplicate id further down is left
     * unchanged.
     */
    private fun onItemPlayStatusUpdated(avItem: AVItem) {
        for ((index, item) in searchResultAdapter.items.withIndex()) {
            if (item is AVItem && item.id == avItem.id) {
                searchResultAdapter.notifyItemChanged(index)
                break
            }
        }
    }
}
