/*
 * Shows the home "Today" feed as a list of title/section pairs in TodayAdapter, fed by an
 * activity-scoped TodayViewModel that supplies both the day's sections and a separate advert.
 * onCreate resolves the view models and loads download and playback-progress state into the
 * adapter, and onViewCreated sets up the toolbar and then either reuses cached data or observes a
 * fresh fetch. setupToday rebuilds the item list with at most one featured item at the front, and
 * setupAd splices the advert in after the ON_TV section; both end with a full adapter refresh. The
 * toolbar is recolored as the header row enters and leaves the window, and item clicks start
 * playback, open URLs or push detail fragments.
 */
package com.solmetec.turningpoint.features.home.today

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.extensions.toolbarLogoIcon
import com.solmetec.turningpoint.extensions.openUrl
import com.solmetec.turningpoint.extensions.openUrlInBrowser
import com.solmetec.turningpoint.extensions.play
import com.solmetec.turningpoint.extensions.showDetailFragment
import com.solmetec.turningpoint.extensions.toast
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.HomeActivity
import com.solmetec.turningpoint.features.home.read.ReadViewModel
import com.solmetec.turningpoint.features.home.read.article.ArticleDetailFragment
import com.solmetec.turningpoint.features.home.read.devotion.DevotionDetailFragment
import com.solmetec.turningpoint.features.home.series.SeriesDetailFragment
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.AdItem
import com.solmetec.turningpoint.models.ArticleItem
import com.solmetec.turningpoint.models.DevotionItem
import com.solmetec.turningpoint.models.ItemsSection
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.Series
import com.solmetec.turningpoint.models.pages.Today
import com.solmetec.turningpoint.network.ApiResponseResource
import com.solmetec.turningpoint.network.Status
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_today.*
import kotlinx.coroutines.launch

class TodayFragment : BaseFragment(), TodayItemClickListener {

    /**
     * Assigned in onCreate from the activity's ViewModelProvider, so the same instance, and its
     * cached todayLiveData, outlives this fragment's view.
     */
    private lateinit var viewModel: TodayViewModel
    private var readViewModel: ReadViewModel? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val adapter = TodayAdapter()
    /**
     * Holds mutated copies of the logo and search icons, so the color filters set here do not leak
     * into drawables shared through the same resource.
     */
    private var toolBarDrawables: MutableList<Drawable> = mutableListOf()

    /**
     * Both stay 0 until onViewCreated reads them: white is used while the header row is attached,
     * dark once it has scrolled away.
     */
    private var overlappedColor = 0
    private var nonOverlappedColor = 0

    /**
     * Wired at construction, before any view exists, so the adapter's callbacks reach this
     * fragment for its whole lifetime.
     */
    init {
        adapter.todayItemClickListener = this
        adapter.adMediaEvents = this
        adapter.downloadMenuListener = downloadMenuListenerImpl
    }

    override fun inject() {
        component.inject(this)
    }

    override fun setListener() {
        // The spinner starts 100 px and settles 200 px from the top, without scaling.
        swipeRefresh.setProgressViewOffset(false, 100, 200)
        // Only the header row changes the toolbar: when it attaches, the title and icons turn
        // white over the overlay background; when it detaches, they turn dark over white_overlay.
        todayRecyclerView.addOnChildAttachStateChangeListener(object: RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewDetachedFromWindow(view: View) {
                if (todayRecyclerView.getChildViewHolder(view) is TodayAdapter.TodayHeaderViewHolder) {
                    toolbar.setTitleTextColor(nonOverlappedColor)
                    toolbar.setBackgroundResource(R.drawable.white_overlay)
                    for (drawable in toolBarDrawables)
                        drawable.setColorFilter(nonOverlappedColor, PorterDuff.Mode.SRC_ATOP)
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
                if (todayRecyclerView.getChildViewHolder(view) is TodayAdapter.TodayHeaderViewHolder) {
                    toolbar.setTitleTextColor(overlappedColor)
                    toolbar.setBackgroundResource(R.drawable.overlay)
                    for (drawable in toolBarDrawables)
                        drawable.setColorFilter(overlappedColor, PorterDuff.Mode.SRC_ATOP)
                }
            }

        })
        // Each pull re-observes a new getTodayList() call with the same observer and also asks
        // HomeActivity to refresh the location; the cast requires the host to be a HomeActivity.
        swipeRefresh.setOnRefreshListener {
            viewModel.getTodayList().observe(this, todayListObserver)
            (activity as HomeActivity).fetchLocation()
        }
        val logoIcon = toolbar.toolbarLogoIcon
        // Scrolling to the top brings the header row back, which turns the toolbar colors back to
        // white through the listener above.
        logoIcon?.setOnClickListener {
            todayRecyclerView.smoothScrollToPosition(0)
        }
    }

    override fun setViewModel(): BaseViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_today, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)

        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        // The logo is collected here, and the search icon is collected in onCreateOptionsMenu.
        toolbar.logo?.let { toolBarDrawables.add(it.mutate()) }
        todayRecyclerView.adapter = adapter

        context?.let {
            overlappedColor = ContextCompat.getColor(it, R.color.white)
            nonOverlappedColor = ContextCompat.getColor(it, R.color.dark)
        }

        //fetch
        checkTodayData()
        // Runs after checkTodayData, so a cached advert is placed by setupToday first, and the
        // observer then places the latest one again.
        checkAdData()
    }



    /**
     * When the view is recreated, for example on returning from a detail screen, the cached Today
     * is shown straight away with no new request; otherwise a fetch is observed.
     */
    private fun checkTodayData() {
        viewModel.todayLiveData.value?.let {
            setupToday(it)
        } ?: viewModel.getTodayList().observe(this, todayListObserver)
    }

    private fun checkAdData(){
        viewModel.adSection.observe(this, Observer {
            setupAd(it)
        })
    }

    /**
     * Any earlier advert is removed first, so there is never more than one. For example, with
     * [TODAY, ON_TV, RADIO], ON_TV is at 1 and the advert goes in at 2. If ON_TV is missing (index
     * -1) or is the last row, the advert is appended at the end.
     */
    private fun setupAd(ad: AdItem){
        adapter.items.removeAll { it.first == Today.SectionTitle.ADVERT.title }

        val index = adapter.items.indexOfFirst { it.first == Today.SectionTitle.ON_TV.title }
        val insertIndex = index + 1

        when {
            index != -1 && insertIndex < adapter.items.size -> adapter.items.add(insertIndex, Pair(Today.SectionTitle.ADVERT.title, ad))
            else -> adapter.items.add(Pair(Today.SectionTitle.ADVERT.title, ad))
        }

        onItemsSet()
    }

    private fun setupToday(today: Today){
        // The onCreate download refresh walks childAdapters, so it is emptied before the items it
        // served are replaced.
        adapter.childAdapters.clear()

        val sections = today.sections.toList().filter { section ->
            when (section.first) {
                // CURRENT_SERIES is kept when it is not BSP-only or the signed-in user is BSP.
                // Server TODAY sections are always dropped because the featured item is
                // re-added under that title below.
                Today.SectionTitle.CURRENT_SERIES.title -> (section.second as ItemsSection<Series>).bspOnly == 0 || tokenStorage.user?.isBsp == true
                Today.SectionTitle.TODAY.title -> false
                else -> true
            }
        }.toMutableList()

        //featured item add to first of list
        val featuredMedia = today.getFeaturedMedia()
        val featureDevotional = today.getFeaturedDevotional()
        val featureArticle = today.getFeaturedArticle()
        val featureAd = today.getFeaturedAdItem()

        // Only the first non-null candidate becomes the TODAY row, in the order media, devotional,
        // article, ad. For example, with no media but both a devotional and an article, the
        // devotional is shown. If all four are null, there is no TODAY row.
        when {
            featuredMedia != null -> sections.add(0, Pair(Today.SectionTitle.TODAY.title, featuredMedia))
            featureDevotional != null -> sections.add(0, Pair(Today.SectionTitle.TODAY.title, featureDevotional))
            featureArticle != null -> sections.add(0, Pair(Today.SectionTitle.TODAY.title, featureArticle))
            featureAd != null -> sections.add(0, Pair(Today.SectionTitle.TODAY.title, featureAd))
        }

        // The list is copied into a new ArrayList, so later advert inserts and removals do not
        // touch the filtered sections list.
        adapter.items = ArrayList(sections)
        // Setting new data clears the advert, and the latest one from adSection is placed again.
        adapter.items.removeAll { it.first == Today.SectionTitle.ADVERT.title }
        viewModel.adSection.value?.let { setupAd(it) }
        onItemsSet()
    }

    /**
     * The whole list is rebound, because setupToday and setupAd both change positions throughout
     * it.
     */
    private fun onItemsSet() {
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to run, which is where the search icon joins the
        // recolored drawables.
        setHasOptionsMenu(true)
        activity?.let {
            // If activity is null here, viewModel is never assigned and the launch below throws
            // UninitializedPropertyAccessException.
            viewModel = ViewModelProviders.of(it, viewModelFactory).get(TodayViewModel::class.java)
            readViewModel = ViewModelProvider(it, viewModelFactory).get(ReadViewModel::class.java)
        }

        //Load download
        viewModel.viewModelScope.launch {
            val downloadedItems = allDownloadedMediaItems()
            if (downloadedItems != null) {
                // Items with a null id are dropped. If Today data is already loaded, the top
                // adapter and every nested adapter are rebound with the new set; otherwise the set
                // is only stored and used when rows bind later.
                val downloadedIds = downloadedItems.mapNotNull { it.id }.toMutableSet()
                adapter.downloadedMediaItems = downloadedIds
                if(viewModel.todayLiveData.value != null) {
                    adapter.notifyDataSetChanged()
                    adapter.childAdapters.forEach {
                        val recyclerAdapter = (it as BaseRecyclerAdapter<*, *>)
                        recyclerAdapter.downloadedMediaItems = downloadedIds
                        recyclerAdapter.notifyDataSetChanged()
                    }
                }
            }
            allDownloadedSeriesItems()?.let { list ->
                adapter.downloadedSeriesItems = list.mapNotNull { it.id }.toMutableSet()
            }
            allDownloadingSeriesItems()?.let { list ->
                adapter.downloadingSeriesItems = list.mapNotNull { it.id }.toMutableSet()
            }
            val progressItems = allPlaybackProgressItems()
            // Before any Today data exists, progress is seeded into the adapter's map by media id.
            // After that, each value is pushed through the activity with a bare AVItem that
            // carries only the id.
            if(viewModel.todayLiveData.value == null)
                progressItems?.forEach { item ->
                    item.mediaId?.let { id ->
                        adapter.progressItems[id] = item.progress
                    }
                }
            else{
                progressItems?.forEach { item ->
                    item.mediaId?.let { id ->
                        baseActivity?.updateMediaProgressInUI(Pair(item.progress, AVItem().apply { this.id = id }), false)
                    }
                }
            }
        }


        // This runs outside the coroutine, so the downloading set is filled during onCreate
        // itself.
        allDownloadingMediaItems()?.let { list ->
            val downloadingIds = list.mapNotNull { it.id }.toMutableSet()
            adapter.downloadingMediaItems = downloadingIds
        }
    }

    /**
     * Any status other than LOADING, SUCCESS and ERROR is ignored.
     */
    private val todayListObserver = Observer<ApiResponseResource<Today>> { resource ->
        when(resource.status){
            Status.LOADING -> {
                // The LOADING state only shows the spinner. SUCCESS with null data only hides it.
                swipeRefresh.isRefreshing = true
            }
            Status.SUCCESS -> {
                swipeRefresh.isRefreshing = false
                resource.data?.let { today ->
                    if(today.takeover.isNotEmpty()) (activity as AppCompatActivity).openUrl(today.takeover, tokenStorage.webToken)
                    setupToday(today)
                }
            }
            Status.ERROR -> {
                swipeRefresh.isRefreshing = false
                // The ERROR state requires resource.message to be non-null, because the !! throws
                // otherwise.
                toast(resource.message!!)
            }
        }
    }

    companion object {
        fun newInstance(): Fragment = TodayFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val searchItem = menu.findItem(R.id.search)
        // If the menu has no search item, or that item has no icon, nothing is added.
        searchItem?.let {item ->
            item.icon?.let { drawable->
                toolBarDrawables.add(drawable.mutate())
            }
        }
    }

    override fun onRadioItemClicked(avItem: AVItem) {
        // The second argument tells play whether this id is in the downloaded set.
        play(avItem, adapter.downloadedMediaItems.contains(avItem.id))
        previewPause()
    }

    override fun onTvItemClicked(avItem: AVItem) {
        play(avItem, adapter.downloadedMediaItems.contains(avItem.id))
        previewPause()
    }

    override fun onAdItemClicked(advert: AdItem) {
        // The browser opens only when both obj and url are non-null, but the preview is paused
        // either way.
        advert.obj?.url?.let {
            context?.openUrlInBrowser(it)
        }
        previewPause()
    }

    override fun onSeriesItemClicked(series: Series) {
        showDetailFragment(SeriesDetailFragment.newInstance(series))
        previewPause()
    }

    override fun onArticleItemClicked(article: ArticleItem) {
        // The article is stored synchronously before the detail fragment is shown. If
        // readViewModel is null, nothing is stored.
        readViewModel?.selectedArticleItem?.value = article
        showDetailFragment(ArticleDetailFragment.newInstance())
    }

    override fun onDevotionalItemClicked(devotional: DevotionItem) {
        // This resolves the same activity-scoped ReadViewModel again. postValue delivers the
        // devotion asynchronously, so it arrives after this method returns.
        val model = activity?.let { ViewModelProviders.of(it, viewModelFactory).get(ReadViewModel::class.java) }
        model?.selectedDevotionItem?.postValue(devotional)
        showDetailFragment(DevotionDetailFragment.newInstance())
        previewPause()
    }

    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)
        // The base class is notified first, then the adapter with true.
        adapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
    }

    override fun onDownloadStatusChanged(series: Series, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(series, downloadStatus)
        adapter.onDownloadStatusChanged(series, downloadStatus, true)
    }

    override fun updateMediaProgressInUI(progress: Pair<Float, AVItem?>) {
        super.updateMediaProgressInUI(progress)
        // The base class is updated first, then the adapter's rows.
        adapter.updateMediaProgressInUI(progress)
    }

    override fun onResume() {
        super.onResume()
        previewResume()
        // If there is no activity or container, the count is 0, so the padding is removed.
        val miniPlayerCount = baseActivity?.getMiniPlayerContainerView()?.childCount ?: 0

        if(miniPlayerCount > 0)
            addPadding()
        else
            removePadding()
    }


    override fun addPadding() {
        // The padding change is animated. The dimension is truncated to whole pixels, and it falls
        // back to 0 when there is no context.
        TransitionManager.beginDelayedTransition(todayRecyclerView)
        todayRecyclerView?.setPadding(0, 0, 0, context?.resources?.getDimension(R.dimen.spacing_xxxxx_large)?.toInt() ?: 0)
    }

    override fun removePadding() {
        TransitionManager.beginDelayedTransition(todayRecyclerView)
        todayRecyclerView?.setPadding(0, 0, 0, 0)
    }
}
