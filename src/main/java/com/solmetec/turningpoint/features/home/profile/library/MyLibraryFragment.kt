/*
 * Shows the user's library as up to two tabs, Video and Audio, and swaps one of two adapters into
 * a single RecyclerView to match the selected tab. Library data arrives through LiveData on a
 * ProfileViewModel taken from the activity's provider. Each emission adds or removes each tab,
 * refreshes the matching adapter, toggles the empty view and tab bar, and re-applies the adapter
 * for the selected tab. On resume, both adapters receive the sets of downloaded and downloading
 * ids and their click listeners. Download status changes are forwarded to both adapters.
 */
package com.solmetec.turningpoint.features.home.profile.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseFragment
import com.solmetec.turningpoint.base.BaseViewModel
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.play
import com.solmetec.turningpoint.extensions.addHorizontalSpaceDecoration
import com.solmetec.turningpoint.extensions.addVerticalSpaceDecoration
import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.features.home.listen.CurrentAdapter
import com.solmetec.turningpoint.features.home.profile.ProfileViewModel
import com.solmetec.turningpoint.features.home.profile.offline.adapters.WatchAdapter
import com.solmetec.turningpoint.injections.ViewModelFactory
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.models.MediaItem
import com.solmetec.turningpoint.models.MediaType
import com.solmetec.turningpoint.models.copy
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_my_library.*
import kotlinx.coroutines.launch
import javax.inject.Inject

class MyLibraryFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Stays null until onCreate finds an attached activity, so setViewModel hands the base class
     * null before then.
     */
    private var viewModel: ProfileViewModel? = null
    private val tabSelectListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab == null) return
            // The MediaType tag is what maps a tab to an adapter, so a tab with no such tag is
            // ignored.
            this@MyLibraryFragment.onTabSelected(tab.tag as? MediaType ?: return)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

    }
    /**
     * Both adapters are fields of the fragment rather than of its view, so they are built once per
     * fragment instance.
     */
    private var watchAdapter = WatchAdapter(effectDownloadStatus = false).apply {
        downloadMenuListener = downloadMenuListenerImpl
    }
    private var listenAdapter = CurrentAdapter().apply {
        downloadMenuListener = downloadMenuListenerImpl
        adMediaEvents = this@MyLibraryFragment
    }
    /**
     * Watch items arrive as MediaItem, so their fields are copied into a fresh AVItem before
     * playback.
     */
    private val watchOnItemSelectListener = object : OnItemSelectListener<MediaItem> {

        override fun onItemSelected(item: MediaItem, position: Int, view: View) {
            val copy = AVItem().apply { copy(item) }
            play(copy)
        }
    }

    private val onItemSelectListener = object : OnItemSelectListener<Any> {

        // Any item that is not an AVItem is ignored.
        override fun onItemSelected(item: Any, position: Int, view: View) {
            if (item is AVItem) {
                play(item)
            }
        }
    }

    override fun inject() {
        component.inject(this)
    }

    override fun setViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Keyed to the activity, so fragments of the same activity that ask this provider for
            // ProfileViewModel get the same instance.
            viewModel = ViewModelProviders.of(it, viewModelFactory).get(ProfileViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel?.libraryLiveData?.observe(viewLifecycleOwner, Observer { library ->
            if (!library.watchItems.isNullOrEmpty()) {
                // A new tab is built on every emission but is added only when no Video tab exists
                // yet; otherwise it is dropped.
                val tab = tabLayout.newTab()
                tab.text = MediaType.Video.title
                tab.tag = MediaType.Video
                // A later emission finds its tab already there; Video goes before Audio.
                if ((0 until tabLayout.tabCount).none { tabLayout.getTabAt(it)?.tag == MediaType.Video }) tabLayout.addTab(tab, 0)

                watchAdapter.setItems(library.watchItems)
            } else {
                removeTabByTag(MediaType.Video)
            }

            if (!library.listenItems.isNullOrEmpty()) {
                val tab = tabLayout.newTab()
                tab.text = MediaType.Audio.title
                tab.tag = MediaType.Audio
                // Audio is appended at the end, and Video is inserted at index 0, so with both
                // present the order is Video, then Audio.
                if ((0 until tabLayout.tabCount).none { tabLayout.getTabAt(it)?.tag == MediaType.Audio }) tabLayout.addTab(tab)

                listenAdapter.setItems(library.listenItems)
            } else {
                removeTabByTag(MediaType.Audio)
            }

            // Example: if both lists are empty, both tabs are removed and tabCount is 0, so the
            // empty view shows. Because the count is not 1, the tab bar stays visible. The adapter
            // for the selected tab is then set directly, so the list matches the selection even
            // when no selection callback fires.
            noContentView.visibility = if (tabLayout.tabCount == 0) View.VISIBLE else View.GONE
            // A single tab needs no tab bar
            tabLayout.visibility = if (tabLayout.tabCount == 1) View.GONE else View.VISIBLE
            (tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as? MediaType)?.let { onTabSelected(it) }
        })

        tab_items.apply {
            addHorizontalSpaceDecoration(R.dimen.spacing_large, R.dimen.spacing_large)
            addVerticalSpaceDecoration(R.dimen.spacing_large, R.dimen.spacing_zero)
        }

        // Registered after the observer is attached, and it only reacts to later selection
        // changes.
        tabLayout.addOnTabSelectedListener(tabSelectListener)
    }

    private fun onTabSelected(mediaType: MediaType) {
        // Any other MediaType leaves the list with no adapter.
        tab_items.adapter = when (mediaType) {
            MediaType.Video -> watchAdapter
            MediaType.Audio -> listenAdapter
            else -> null
        }
    }

    private fun removeTabByTag(tag: MediaType) {
        var tabToRemove: TabLayout.Tab? = null
        // The search stops at the first tab whose tag matches, so only one tab is removed per
        // call.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            if (tab.tag == tag) {
                tabToRemove = tab
                break
            }
        }

        tabToRemove?.let {
            tabLayout.removeTab(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Downloaded ids are loaded in a coroutine on the view model's scope, while downloading
        // ids are read synchronously below. Both adapters get the same set instance, with null ids
        // dropped.
        viewModel?.viewModelScope?.launch {
            allDownloadedMediaItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
                watchAdapter.downloadedMediaItems = it
                listenAdapter.downloadedMediaItems = it
            }
        }
        allDownloadingMediaItems()?.mapNotNull { it.id }?.toMutableSet()?.let {
            watchAdapter.downloadingMediaItems = it
            listenAdapter.downloadingMediaItems = it
        }

        watchAdapter.addListener(watchOnItemSelectListener)
        listenAdapter.addListener(onItemSelectListener)

        // Every scroll state change notifies both adapters, whichever one is attached.
        tab_items.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                watchAdapter.onScroll()
                listenAdapter.onScroll()
            }
        })
    }

    override fun onDownloadStatusChanged(mediaItem: MediaItem, downloadStatus: DownloadStatus) {
        super.onDownloadStatusChanged(mediaItem, downloadStatus)

        // Both adapters are told with the flag set to true, whichever tab is currently showing.
        watchAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
        listenAdapter.onDownloadStatusChanged(mediaItem, downloadStatus, true)
    }
}
